/*
 * getValue never returns, because throw null raises NullPointerException on every call.
 */
package com.branetor.mobseva.Util;

public class ValueSource {

    public String getValue() {
        throw null;
    }
}
