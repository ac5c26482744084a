/*
 * Serializable record of three strings with getters only.
 */
package app.model;

import java.io.Serializable;

public class TokenRecord implements Serializable {
    private String name, label, code;

    /**
     * Fields shift by one place: name takes code, label takes name and code takes tag, while label
     * is not stored.
     */
    public TokenRecord(String code, String name, String tag, String label) {


        this.name = code;
        this.label = name;
        this.code = tag;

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
