/*
 * Key, value, name and label strings fixed by the constructor, with no setters.
 */
package app.model;

public class KeyValueRecord {
    String key,value,name,label;

    /**
     * page and subId are not stored; key takes value1, name takes image, and value takes the name
     * argument.
     */
    public KeyValueRecord(String page, String subId, String value1, String image, String name, String label) {
        this.key = value1;
        this.name = image;
        this.value = name;
        this.label = label;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }
}
