/*
 * Serializable contact record holding seven strings set once by the constructor and read back
 * through getters; it has no setters.
 */
package app.model;

import java.io.Serializable;

public class ContactDetails implements Serializable {


    private String name, label, code, region, status, owner, note;

    /**
     * The name argument is not stored: the name field takes id, label takes description, owner
     * takes note, and note takes the label argument, so getNote returns the eighth argument.
     */
    public ContactDetails(String id, String name, String description, String code, String region, String status, String note, String label) {
        Boolean hide = false;

        this.name = id;
        this.label = description;
        this.code = code;
        this.region = region;
        this.status = status;
        this.owner = note;
        this.note = label;


    }

    public String getRegion() {
        return region;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getOwner() {
        return owner;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
