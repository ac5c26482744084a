/*
 * Serializable record of four strings, each stored exactly as passed to the constructor and
 * returned by its getter; with no setters the values stay fixed after construction.
 */
package app.model;

import java.io.Serializable;

public class RegionRecord implements Serializable {

    private String name, label, code, region;

    public RegionRecord(String name, String label, String code, String region) {


        this.name = name;
        this.label = label;
        this.code = code;
        this.region = region;

    }

    public String getCode() {
        return code;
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
}
