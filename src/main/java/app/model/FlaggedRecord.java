/*
 * Serializable name and label pair with a mutable boxed enabled flag, initially false.
 */
package app.model;

import java.io.Serializable;

public class FlaggedRecord implements Serializable {

    private String name, label;
    Boolean enabled = false;

    /**
     * code and cost are ignored; only the third and fourth arguments are stored.
     */
    public FlaggedRecord(String code, String cost, String name, String label) {


        this.name = name;
        this.label = label;

    }

    public Boolean getEnabled() {
        return enabled;
    }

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
