// Stand-in for the Cashfree SDK's endpoint strings (its R.string): resource ids of the app's
// strings_libs.xml, which point at loopback paths that no server answers, so a payment stays unpaid.
package com.dorlera.cashfreesdk;

import com.branetor.mobseva.R;

public final class Endpoints {
    public static final int endpoint_amazon_order_prod = R.string.endpoint_amazon_order_prod;
    public static final int endpoint_amazon_order_test = R.string.endpoint_amazon_order_test;
    public static final int endpoint_amazon_order_local = R.string.endpoint_amazon_order_local;
    public static final int endpoint_amazon_verify_prod = R.string.endpoint_amazon_verify_prod;
    public static final int endpoint_amazon_verify_test = R.string.endpoint_amazon_verify_test;
    public static final int endpoint_amazon_verify_local = R.string.endpoint_amazon_verify_local;
    public static final int endpoint_upi_prod = R.string.endpoint_upi_prod;
    public static final int endpoint_upi_test = R.string.endpoint_upi_test;
    public static final int endpoint_upi_verify_prod = R.string.endpoint_upi_verify_prod;
    public static final int endpoint_upi_verify_test = R.string.endpoint_upi_verify_test;
}
