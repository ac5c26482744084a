/*
 * Serializable record that keeps four of six constructor strings and reads them back through
 * getters.
 */
package app.model;

import java.io.Serializable;

public class ItemRecord implements Serializable {

    private String name, label, code, region;

    /**
     * The first two arguments, code and owner, are ignored; code comes from code1 and region from
     * region1.
     */
    public ItemRecord(String code, String owner, String name, String label, String code1, String region1) {


        this.name = name;
        this.label = label;
        this.code = code1;
        this.region = region1;

    }

    public String getRegion() {
        return region;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
