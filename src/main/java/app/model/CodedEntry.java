/*
 * Serializable record that keeps three of five constructor strings and exposes them through
 * getters only.
 */
package app.model;

import java.io.Serializable;

public class CodedEntry implements Serializable {

    private String code, name, label;

    /**
     * id and name are ignored; name comes from location, label from email and code from image.
     */
    public CodedEntry(String id, String name, String location, String email, String image) {


        this.name = location;
        this.label = email;
        this.code = image;

    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }
}
