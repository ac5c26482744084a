/*
 * Serializable bean around one name string that stays null until setName runs.
 */
package app.model;

import java.io.Serializable;

public class NamedValue implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
