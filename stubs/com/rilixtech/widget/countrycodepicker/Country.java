// Stand-in for the country-code picker's Country: ISO code, dial code and name.
package com.rilixtech.widget.countrycodepicker;

public class Country extends a_2 {
    public Country(String iso, String phoneCode, String name) {
        super(iso, phoneCode, name);
    }
}
