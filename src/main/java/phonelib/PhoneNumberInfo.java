/*
 * Holds a parsed PhoneNumber and exposes its country code and national number. The package-private
 * getter lets CountryCodeResolver reuse the parsed object.
 */
package phonelib;

import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneNumberInfo {

    private final Phonenumber.PhoneNumber phoneNumber;

    PhoneNumberInfo(Phonenumber.PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    Phonenumber.PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public int getCountryCode() {
        return phoneNumber.getCountryCode();
    }

    public String getNationalNumber() {
        // The national number is stored as a long, so this string carries no leading zeros.
        return String.valueOf(phoneNumber.getNationalNumber());
    }
}
