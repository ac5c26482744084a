/*
 * Serializable record of six strings set once by the constructor and read through getters.
 */
package app.model;

import java.io.Serializable;

public class PersonRecord implements Serializable {

    private String name, label, code, region, status, owner;

    /**
     * The first five arguments go to fields of the same name; note is stored as owner, so getOwner
     * returns it.
     */
    public PersonRecord(String name, String label, String code, String region, String status, String note) {


        this.name = name;
        this.label = label;
        this.code = code;
        this.region = region;
        this.status = status;
        this.owner = note;


    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getLabel() {
        return label;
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
}
