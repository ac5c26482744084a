/*
 * Checked exception that keeps the parse failure's message and the failure itself as its cause.
 */
package phonelib;

import com.google.i18n.phonenumbers.NumberParseException;

public class PhoneParseException extends Exception {

    public PhoneParseException(NumberParseException cause) {
        super(cause.getMessage(), cause);
    }
}
