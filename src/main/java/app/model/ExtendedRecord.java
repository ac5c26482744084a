/*
 * Serializable record that copies nineteen of twenty-nine constructor strings into fields and
 * returns them through getters, several of which read a field with a different name.
 */
package app.model;

import java.io.Serializable;

public class ExtendedRecord implements Serializable {


    private String name, label, code, region, status, tag, note, kind, path, level, mode, group, origin, code2, query, rank, slot, url, token;

    /**
     * Arguments map by position, not by name: name takes oldState, code takes old_name, region
     * takes old_tag and status takes old_level, while ten arguments, among them status_old, file,
     * old_mode, gold and find, are not stored.
     */
    public ExtendedRecord(String oldState, String old_label, String status_old, String old_name, String old_tag, String old_level, String file, String advice, String old_mode, String email, String type, String old_quality, String old_alarm, String old_file, String oldlevel, String old_group, String old_note, String old_description, String level1, String top, String old_status, String fault, String gold, String result, String old_advice, String find, String path, String otp, String website) {

        this.name = oldState;
        this.label = old_label;
        this.code = old_name;
        this.region = old_tag;
        this.status = old_level;
        this.tag = advice;
        this.note = email;
        this.kind = type;
        this.path = old_quality;
        this.level = old_alarm;
        this.mode = old_file;
        this.group = old_group;
        this.origin = old_note;
        this.code2 = level1;
        this.query = fault;
        this.rank = old_advice;
        this.slot = path;
        this.token = otp;
        this.url = website;


    }

    public String getUrl() {
        return url;
    }

    public String getOrigin() {
        return origin;
    }

    public String getRank() {
        return rank;
    }

    public String getLevel() {
        return level;
    }

    public String getStatus() {
        return status;
    }

    public String getQuery() {
        return query;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns the kind field, which holds the type argument; the tag field is read by getOwner
     * instead.
     */
    public String getTag() {
        return kind;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the path field, filled from old_quality, while the path argument is returned by
     * getSlot.
     */
    public String getKind() {
        return path;
    }

    /**
     * Returns code2, which was filled from level1.
     */
    public String getPath() {
        return code2;
    }

    public String getSlot() {
        return slot;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Returns the tag field, filled from the advice argument.
     */
    public String getOwner() {
        return tag;
    }

    public String getGroup() {
        return group;
    }

    public String getCode() {
        return code;
    }

    public String getRegion() {
        return region;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
