/*
 * One country as filled by CountryActivity from the id, name, image and phone_code fields of each
 * entry in the response's data array.
 */
package app.model;

public class Country {

    private String id, name, image, phoneCode;

    public Country(String id, String name, String image, String phoneCode) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.phoneCode = phoneCode;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
