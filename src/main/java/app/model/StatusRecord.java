package app.model;

import java.io.Serializable;

/**
 * Serializable status data that keeps seven of the twelve constructor arguments.
 */
public class StatusRecord implements Serializable {


    private String name, label, code, region, status, image, webpath;

    /**
     * The label field comes from location, and the id, description, date, alert
     * and label arguments are ignored.
     */
    public StatusRecord(String id, String name, String description, String location, String image, String webpath, String date, String alert, String code, String region, String status, String label) {


        this.name = name;
        this.label = location;
        this.code = code;
        this.region = region;
        this.status = status;
        this.image = image;
        this.webpath = webpath;


    }

    /**
     * Leaves every field null.
     */
    public StatusRecord() {

    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getImage() {
        return image;
    }

    public String getWebpath() {
        return webpath;
    }
}
