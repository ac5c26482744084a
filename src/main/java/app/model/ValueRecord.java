/*
 * Holder of six strings set once by the constructor; unlike most records in this package it is not
 * Serializable.
 */
package app.model;

public class ValueRecord {


   
    String key;
    String name,value;
    String label,code,region;

    /**
     * key takes value1 and value takes image; description is not stored, and name, label, code and
     * region keep their names.
     */
    public ValueRecord(String value1, String name, String image, String description, String label, String code, String region) {
        this.key = value1;
        this.name = name;
        this.value = image;
        this.label = label;
        this.code = code;
        this.region = region;
    }

    public String getKey() {
        return this.key;
    }


    public String getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    public String getName() {
        return this.name;
    }

    public String getRegion() {
        return this.region;
    }

   public String getCode() {
        return this.code;
   }
}
