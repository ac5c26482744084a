/*
 * Serializable holder of six strings taken from an eight-argument constructor and exposed only
 * through getters, with no setters.
 */
package app.model;

import java.io.Serializable;

public class AccountProfile implements Serializable {


    private String name, label, code, region, status, owner;

    /**
     * The description and label arguments are not stored; the name field takes id, label takes the
     * name argument, and owner takes note, so getLabel returns the second argument.
     */
    public AccountProfile(String id, String name, String description, String code, String region, String status, String note, String label) {

        this.name = id;
        this.label = name;
        this.code = code;
        this.region = region;
        this.status = status;
        this.owner = note;


    }

    public String getCode() {
        return code;
    }

    public String getRegion() {
        return region;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getStatus() {
        return status;
    }

    public String getOwner() {
        return owner;
    }
}
