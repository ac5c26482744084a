/*
 * Serializable record of three strings picked from seven constructor arguments.
 */
package app.model;

import java.io.Serializable;

public class TaggedCode implements Serializable {


    private String name, label, code;

    /**
     * name comes from alert, label from name and code from alert_id; the code, email and code1
     * arguments are ignored.
     */
    public TaggedCode(String code, String alert, String email, String name, String label, String code1, String alert_id) {

        this.name = alert;
        this.label = name;
        this.code = alert_id;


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
