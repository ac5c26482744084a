/*
 * Serializable record that keeps four of its ten constructor strings and offers them only through
 * getters.
 */
package app.model;

import java.io.Serializable;

public class AddressRecord implements Serializable {
    private String name, label, code, region;

    /**
     * Only the third, fourth, fifth and tenth arguments are kept: name from id, label from
     * description, code from label and region from region.
     */
    public AddressRecord(String url, String icon4, String id, String description, String label, String code1, String region1, String desc, String instructions, String region) {


        this.name = id;
        this.label = description;
        this.code = label;
        this.region = region;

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

    public String getCode() {
        return code;
    }

}
