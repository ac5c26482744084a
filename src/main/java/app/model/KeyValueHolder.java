/*
 * Mutable key and name strings with getters and setters, both null until set.
 */
package app.model;

public class KeyValueHolder {
    String key,name;


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
