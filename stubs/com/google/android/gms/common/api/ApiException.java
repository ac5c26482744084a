// Stand-in for Play services' ApiException; a() = getStatusCode(), as the callers name it.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": ");
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }

    public int a() {
        return getStatusCode();
    }
}
