/*
 * Wraps libphonenumber's PhoneNumberUtil in one shared instance per process. It lists the
 * supported regions, checks whether a number is valid, parses a number into a PhoneNumberInfo and
 * tests a parsed number against a region. A parse failure has two outcomes: isValidNumber returns
 * false, and parseNumber throws PhoneParseException.
 */
package phonelib;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Set;

public class CountryCodeResolver {

    /**
     * Built on the first getInstance call and then reused by every later caller.
     */
    private static CountryCodeResolver instance;

    private final PhoneNumberUtil phoneNumberUtil;

    private CountryCodeResolver(PhoneNumberUtil phoneNumberUtil) {
        this.phoneNumberUtil = phoneNumberUtil;
    }

    /**
     * Synchronized so that two threads making the first call together still build only one
     * resolver.
     */
    public static synchronized CountryCodeResolver getInstance(Context context) {
        if (instance == null) {
            instance = new CountryCodeResolver(PhoneNumberUtil.getInstance());
        }
        return instance;
    }

    public Set<String> getRegionCodes() {
        return phoneNumberUtil.getSupportedRegions();
    }

    public boolean isValidNumber(String number, String regionCode) {
        try {
            // A number that cannot be parsed counts as invalid instead of throwing.
            return phoneNumberUtil.isValidNumber(phoneNumberUtil.parse(number, regionCode));
        } catch (NumberParseException e) {
            return false;
        }
    }

    public PhoneNumberInfo parseNumber(String number, String regionCode) throws PhoneParseException {
        try {
            return new PhoneNumberInfo(phoneNumberUtil.parse(number, regionCode));
        } catch (NumberParseException e) {
            throw new PhoneParseException(e);
        }
    }

    public boolean matchesRegion(PhoneNumberInfo info, String regionCode) {
        return phoneNumberUtil.isValidNumberForRegion(info.getPhoneNumber(), regionCode);
    }
}
