/*
 * Base record of id, name and image, extended by RechargeType and OperatorItem. Values are set
 * once in the constructor and have no setters.
 */
package app.model;

public class ServiceTypeRecord {

    private String id, name, image;

    public ServiceTypeRecord(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
