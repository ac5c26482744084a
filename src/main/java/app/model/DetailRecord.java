/*
 * Serializable record keeping six of ten constructor strings, readable only through getters.
 */
package app.model;

import java.io.Serializable;

public class DetailRecord implements Serializable {

    private String name, label, code, region, status, owner;

    /**
     * email, otp, chapterId and phno are accepted but not stored; the other six arguments go to
     * fields of the same name, so each getter returns its argument unchanged.
     */
    public DetailRecord(String name, String label, String code, String region, String email, String status, String otp, String owner, String chapterId, String phno) {


        this.name = name;
        this.label = label;
        this.code = code;
        this.region = region;
        this.status = status;
        this.owner = owner;

    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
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
