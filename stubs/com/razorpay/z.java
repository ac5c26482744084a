// Stand-in for Razorpay's PaymentResultListener (obfuscated z); the app's screen implements none of
// the callbacks and none is ever called, so it has none.
package com.razorpay;

public interface z {
}
