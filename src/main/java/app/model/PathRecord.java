/*
 * Serializable name and label pair with getters only.
 */
package app.model;

import java.io.Serializable;

public class PathRecord implements Serializable {

    private String name, label;

    /**
     * name takes reg and label takes the name argument.
     */
    public PathRecord(String reg, String name) {


        this.name = reg;
        this.label = name;

    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }
}
