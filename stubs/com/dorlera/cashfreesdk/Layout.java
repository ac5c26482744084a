// Stand-in for the Cashfree SDK's layouts (its R.layout): the app's activity_cfupipayment.xml.
package com.dorlera.cashfreesdk;

import com.branetor.mobseva.R;

public final class Layout {
    public static final int activity_cfupipayment = R.layout.activity_cfupipayment;
}
