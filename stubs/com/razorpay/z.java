// Stand-in for Razorpay's PaymentResultListener (obfuscated z); the app's screen implements none of
// the callbacks, so both have empty defaults.
package com.razorpay;

public interface z {
    default void onPaymentSuccess(String razorpayPaymentId) {
    }

    default void onPaymentError(int code, String response) {
    }
}
