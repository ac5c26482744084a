/*
 * An operator entry that keeps only the id, name and image of ServiceTypeRecord.
 */
package app.model;

public class OperatorItem extends ServiceTypeRecord {

    public OperatorItem(String id, String parentId, String typeId, String isPinBased, String name, String image) {
        super(id, name, image);
    }
}
