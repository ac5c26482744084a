/*
 * A ServiceTypeRecord whose getImageUrl returns the same value as getImage.
 */
package app.model;

public class RechargeType extends ServiceTypeRecord {

    public RechargeType(String id, String name, String imageUrl) {
        super(id, name, imageUrl);
    }

    public String getImageUrl() {
        return getImage();
    }
}
