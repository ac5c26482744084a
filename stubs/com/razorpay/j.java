// Stand-in for Razorpay's Checkout (obfuscated j): a(ctx) = preload(ctx), which has nothing to
// load here; no Razorpay payment can be made (unpaid).
package com.razorpay;

import android.content.Context;

public class j {
    public static void a(Context context) {
    }
}
