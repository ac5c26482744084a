// Stand-in for Play services' Status; w() = getStatusCode(), as the callers name it.
package com.google.android.gms.common.api;

/**
 * Success is code 0 only; Play services also accepts negative codes.
 */
public final class Status {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_CANCELLED = 12501;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int w() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
