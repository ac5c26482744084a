/*
 * Serializable name and label pair with getters only.
 */
package app.model;

import java.io.Serializable;

public class LabelPair implements Serializable {

    private String name, label;

    /**
     * Only code2 and label are kept, and code2 becomes the name field.
     */
    public LabelPair(String region, String name, String code, String code2, String label) {



        this.name = code2;
        this.label = label;

    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }
}
