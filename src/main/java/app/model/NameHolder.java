/*
 * Serializable wrapper around one name string, fixed at construction with no setter.
 */
package app.model;

import java.io.Serializable;

public class NameHolder implements Serializable {
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {

        return name;
    }
}
