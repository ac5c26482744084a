/*
 * One referred user shown by ReferralHistoryAdapter, with all values as strings. The photo may be
 * null or empty, and the adapter then shows a placeholder.
 */
package app.model;

public class ReferredUser {

    private String name, phone, photo, wallet;

    public ReferredUser(String name, String phone, String photo, String wallet) {
        this.name = name;
        this.phone = phone;
        this.photo = photo;
        this.wallet = wallet;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getWallet() {
        return wallet;
    }
}
