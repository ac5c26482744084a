// Stand-in for the country-code picker: a view showing the selected country's dial code ("+971");
// a tap opens a list of countries, and picking one selects it and calls the listener. b(bool) and
// a(bool) are two display settings as the callers name them (no effect here).
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {
    /**
     * Only these nineteen countries can be shown or selected in this stub, whereas the real picker
     * lists every country.
     */
    private static final String[][] COUNTRIES = {
            {"AE", "971", "United Arab Emirates"},
            {"AU", "61", "Australia"},
            {"BD", "880", "Bangladesh"},
            {"BH", "973", "Bahrain"},
            {"CA", "1", "Canada"},
            {"DE", "49", "Germany"},
            {"EG", "20", "Egypt"},
            {"FR", "33", "France"},
            {"GB", "44", "United Kingdom"},
            {"IN", "91", "India"},
            {"KW", "965", "Kuwait"},
            {"LK", "94", "Sri Lanka"},
            {"NP", "977", "Nepal"},
            {"OM", "968", "Oman"},
            {"PH", "63", "Philippines"},
            {"PK", "92", "Pakistan"},
            {"QA", "974", "Qatar"},
            {"SA", "966", "Saudi Arabia"},
            {"US", "1", "United States"},
    };

    public interface OnCountryChangeListener {
        default void a(a_2 selectedCountry) {
        }

        default void a(Country selectedCountry) {
        }
    }

    private final List<Country> countries = new ArrayList<>();
    private Country selected;
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (String[] c : COUNTRIES) {
            countries.add(new Country(c[0], c[1], c[2]));
        }
        Country byLocale = findByIso(Locale.getDefault().getCountry());
        selected = byLocale != null ? byLocale : findByIso("US");
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
        show();
    }

    private Country findByIso(String iso) {
        for (Country c : countries) {
            if (c.getIso().equalsIgnoreCase(iso)) {
                return c;
            }
        }
        return null;
    }

    private void show() {
        setText("+" + selected.getPhoneCode());
    }

    public void showPicker() {
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).toString();
        }
        new AlertDialog.Builder(getContext())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectCountry(countries.get(which));
                    }
                })
                .show();
    }

    /** Selects the country as a tap in the list does, and tells the listener. */
    public void selectCountry(Country country) {
        selected = country;
        show();
        if (listener != null) {
            listener.a((a_2) country);
            listener.a(country);
        }
    }

    public void setCountryForPhoneCode(int phoneCode) {
        String code = String.valueOf(phoneCode);
        for (Country c : countries) {
            if (c.getPhoneCode().equals(code)) {
                selected = c;
                show();
                return;
            }
        }
    }

    public String getSelectedCountryCode() {
        return selected.getPhoneCode();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This setter and b(boolean) both ignore their argument in this stub; the real picker applies
     * the display setting.
     */
    public void a(boolean value) {
    }

    public void b(boolean value) {
    }
}
