/*
 * Serializable name and label pair with a boxed enabled flag that starts false and is the only
 * field with a setter.
 */
package app.model;

import java.io.Serializable;

public class SwitchRecord implements Serializable {
    private String name, label;
    Boolean enabled = false;

    public SwitchRecord(String name, String label) {
        Boolean hide = false;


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
