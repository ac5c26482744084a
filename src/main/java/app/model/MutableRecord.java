/*
 * Serializable bean of eight strings, name, label, code, region, status, owner, note and tag, with
 * a no-argument constructor, so every field is null until its setter runs. Each setter replaces
 * one field and the matching getter returns it, with no checks, so empty or null values are stored
 * as given.
 */
package app.model;

import java.io.Serializable;

public class MutableRecord implements Serializable {

    private String name, label, code, region, status, owner, note, tag;

    public MutableRecord() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getLabel() {
        return label;
    }

    public void resetLabel(String label) {
    }

    public String getNote() {
        return note;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTag() {
        return tag;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getName() {
        return name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStatus() {
        return status;
    }

    public void resetStatus(String status) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
