/*
 * Serializable record of three strings and a raw item list, with a boxed active flag that starts
 * false and is the only field with a setter.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemListRecord implements Serializable {
    private String name, label, code;
    ArrayList items = new ArrayList();
    Boolean active = false;

    /**
     * code takes shortDescription, and items keeps the caller's list by reference, so later
     * changes on either side are shared; a null list is stored as null.
     */
    public ItemListRecord(String name, String label, String shortDescription, ArrayList items) {


        this.name = name;
        this.label = label;
        this.code = shortDescription;
        this.items = items;

    }


    public Boolean getActive() {
        return active;
    }


    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }


    public String getLabel() {
        return label;
    }


    public String getCode() {
        return code;
    }


    public ArrayList getItems() {
        return items;
    }

}
