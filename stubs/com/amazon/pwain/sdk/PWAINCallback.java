// Stand-in for Amazon Pay's (PWAIN) payment callback.
package com.amazon.pwain.sdk;

public interface PWAINCallback {
    void onSuccess(String order, String description);

    void onError(int error, String message);

    void onCancel();
}
