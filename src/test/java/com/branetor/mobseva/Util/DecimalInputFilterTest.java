/*
 * Checks DecimalInputFilter, which limits how many digits may come before and after the decimal
 * point in a field.
 */
package com.branetor.mobseva.Util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.text.InputFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecimalInputFilterTest {

    /**
     * Appends one character at a time, so the filter judges each keystroke against the current
     * text as typing would.
     */
    private static String type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.getText().append(String.valueOf(c));
        }
        return field.getText().toString();
    }

    @Test
    public void amountFieldKeepsTheAllowedDigitsOnly() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new DecimalInputFilter(3, 2)});
        // With limits 3 and 2, "1234.456" keeps "123.45": the fourth whole digit and the third
        // decimal are dropped. The field keeps its text, so the later "x" adds nothing.
        assertEquals("123.45", type(field, "1234.456"));
        assertEquals("123.45", type(field, "x"));
    }

    @Test
    public void rejectedDeletionKeepsTheText() {
        DecimalInputFilter filter = new DecimalInputFilter(1, 1);
        SpannableStringBuilder dest = new SpannableStringBuilder("1.5");
        // deleting "." would leave "15", two digits before the point
        assertEquals(".", filter.filter("", 0, 0, dest, 1, 2).toString());
        assertEquals(null, filter.filter("", 0, 0, dest, 2, 3));
    }
}
