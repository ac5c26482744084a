// Stand-in for the Cashfree SDK's MessageConstants: result-map keys of the Amazon Pay screen.
package com.dorlera.cashfreesdk;

public final class MessageConstants {
    public static final String AMAZON_PAYID = "amazonPayId";
    public static final String AMAZON_PAYLOAD = "amazonPayload";
}
