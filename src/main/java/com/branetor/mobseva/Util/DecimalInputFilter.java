/*
 * Rejects edits that would leave anything other than an optional minus sign, up to integerDigits
 * digits, and an optional point followed by up to decimalDigits digits.
 */
package com.branetor.mobseva.Util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    private Pattern pattern;
    private int integerDigits;
    private int decimalDigits;

    /**
     * Pass {@code null} for either limit to allow up to 100 digits there
     */
    public DecimalInputFilter(Integer digitsBeforeZero, Integer digitsAfterZero) {
        this.integerDigits = digitsBeforeZero != null ? digitsBeforeZero : 100;
        this.decimalDigits = digitsAfterZero != null ? digitsAfterZero : 100;
        // The alternatives are the number form, the empty string and a lone point; with limits (3,
        // 2), "-12.34", "" and "." pass, while "1234" and "1.234" fail.
        pattern = Pattern.compile("-?[0-9]{0," + integerDigits + "}+((\\.[0-9]{0," + decimalDigits + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String newString = source.subSequence(start, end).toString();

        // Builds the text as it would read once the new characters replace dest between dstart and
        // dend.
        String testedString = dest.subSequence(0, dstart).toString() + newString + dest.subSequence(dend, dest.length()).toString();

        Matcher matcher = pattern.matcher(testedString);

        if (matcher.matches()) {
            return null;
        } else {
            if (TextUtils.isEmpty(source)) {
                // An empty source is a deletion, and returning the removed span puts it back; with
                // two integer digits, deleting "." from "12.5" is undone.
                return dest.subSequence(dstart, dend);
            } else {
                return "";
            }
        }
    }
}
