/*
 * Serializable record of three strings, each stored exactly as passed to the constructor and
 * returned by its getter, with no setters.
 */
package app.model;

import java.io.Serializable;

public class CodeRecord implements Serializable {

    private String name, label, code;

    public CodeRecord(String name, String label, String code) {


        this.name = name;
        this.label = label;
        this.code = code;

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
}
