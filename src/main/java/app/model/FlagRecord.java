/*
 * Serializable record of six strings fixed at construction, plus a mutable active flag that starts
 * false and changes only through setActive.
 */
package app.model;

import java.io.Serializable;

public class FlagRecord implements Serializable {

    private String name, label, code, region, status, owner;
    /**
     * Boxed Boolean initialized to false, so getActive returns false rather than null until
     * setActive runs; passing null to setActive makes getActive return null.
     */
    Boolean active = false;

    /**
     * owner comes from namedind; image is not stored.
     */
    public FlagRecord(String name, String label, String code, String region, String status, String namedind, String image) {


        this.name = name;
        this.label = label;
        this.code = code;
        this.region = region;
        this.status = status;
        this.owner = namedind;


    }


    public String getOwner() {
        return owner;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getActive() {
        return active;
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

    public String getName() {
        return name;
    }
}
