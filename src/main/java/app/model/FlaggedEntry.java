/*
 * Serializable name and label pair with a boxed enabled flag that starts false and is its only
 * mutable state.
 */
package app.model;

import java.io.Serializable;

public class FlaggedEntry implements Serializable {

    private String name, label;
    Boolean enabled = false;

    public FlaggedEntry(String name, String label) {
        Boolean hide = false;


        this.name = name;
        this.label = label;

    }

    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Accepts null, after which getEnabled returns null instead of false.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }
}
