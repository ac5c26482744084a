/*
 * Serializable bundle of eight strings and a raw item list, plus a mutable active flag that starts
 * false. The constructor fills every field once; afterwards only active changes through a setter,
 * while the list returned by getItems can still be edited in place.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemBundle implements Serializable {


    private String name, label, code, region, status, owner, note, tag;
    /**
     * The constructor replaces this default with the caller's list, which is shared and not
     * copied when it is an ArrayList.
     */
    ArrayList items = new ArrayList();
    Boolean active = false;

    /**
     * Strings map by position to fields with other names, for example name from type, code from
     * region, region from note and status from label.
     */
    public ItemBundle(String type, String level, String region, String note, String label, String asset, String category, String company, List items) {


        this.name = type;
        this.label = level;
        this.code = region;
        this.region = note;
        this.status = label;
        this.owner = asset;
        this.note = category;
        this.tag = company;
        // Any other List is copied into a new ArrayList, so later changes to the caller's list do
        // not reach this bundle; a null items argument throws NullPointerException here.
        this.items = items instanceof ArrayList ? (ArrayList) items : new ArrayList(items);


    }

    public String getStatus() {
        return status;
    }



    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getTag() {
        return tag;
    }

    public String getOwner() {
        return owner;
    }

    public String getNote() {
        return note;
    }

    public Boolean getActive() {
        return active;
    }

    public String getRegion() {
        return region;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, so edits made through it change this bundle.
     */
    public ArrayList getItems() {
        return items;
    }

    public String getLabel() {
        return label;
    }
}
