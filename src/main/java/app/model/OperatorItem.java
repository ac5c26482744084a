package app.model;

public class OperatorItem extends ServiceTypeRecord {

    private String parentId, typeId, isPinBased;

    public OperatorItem(String id, String parentId, String typeId, String isPinBased, String name, String image) {
        super(id, name, image);
        this.parentId = parentId;
        this.typeId = typeId;
        this.isPinBased = isPinBased;
    }
}
