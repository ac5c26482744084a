/*
 * Serializable record of name, label, code and region strings, each set once by the constructor.
 */
package app.model;

import java.io.Serializable;

public class MultiRecord implements Serializable {

    private String name, label, code, region;

    /**
     * status is accepted but not stored; the other four arguments go straight to fields of the
     * same name.
     */
    public MultiRecord(String name, String status, String label, String code, String region) {


        this.name = name;
        this.label = label;
        this.code = code;
        this.region = region;

    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String getRegion() {
        return region;
    }
}
