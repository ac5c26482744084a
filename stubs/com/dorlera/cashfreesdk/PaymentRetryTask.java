// Stand-in for the Cashfree SDK's PaymentRetryTask: asks the UPI screen to verify the payment again.
package com.dorlera.cashfreesdk;

class PaymentRetryTask implements Runnable {
    private final PaymentVerificationListener listener;

    PaymentRetryTask(PaymentVerificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.verifyPayment(listener.url);
    }
}
