// Stand-in for the country-code picker's Country under its obfuscated name a_2 (the callers name it
// both ways; the picker hands out Country objects): c() = getPhoneCode().
package com.rilixtech.widget.countrycodepicker;

public class a_2 {
    private final String iso;
    private final String phoneCode;
    private final String name;

    public a_2(String iso, String phoneCode, String name) {
        this.iso = iso;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getIso() {
        return iso;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String c() {
        return phoneCode;
    }

    @Override
    public String toString() {
        return name + " (+" + phoneCode + ")";
    }
}
