/*
 * Serializable record exposing a name and a label through getters.
 */
package app.model;

import java.io.Serializable;

public class LabelledRecord implements Serializable {

    private String name, label;

    /**
     * Of five arguments only the fourth, code2, and the fifth, label, are kept; code2 becomes
     * name.
     */
    public LabelledRecord(String code, String code1, String name, String code2, String label) {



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
