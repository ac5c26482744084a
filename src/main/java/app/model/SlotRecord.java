/*
 * Serializable record that keeps six of nine constructor strings and exposes them only through
 * getters.
 */
package app.model;

import java.io.Serializable;

public class SlotRecord implements Serializable {


    private String name, label, code, region, status, owner;

    /**
     * The name, image and label arguments are ignored; name comes from id, label from description
     * and owner from note, while code, region and status keep their names.
     */
    public SlotRecord(String id, String name, String description, String code, String region, String status, String note, String image, String label) {


        this.name = id;
        this.label = description;
        this.code = code;
        this.region = region;
        this.status = status;
        this.owner = note;


    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getCode() {
        return code;
    }

    public String getRegion() {
        return region;
    }

    public String getLabel() {
        return label;
    }

    public String getStatus() {
        return status;
    }
}
