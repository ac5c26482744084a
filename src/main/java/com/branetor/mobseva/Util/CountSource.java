/*
 * getCount never returns, because throw null raises NullPointerException on every call.
 */
package com.branetor.mobseva.Util;

public class CountSource {

    public int getCount() {
        throw null;
    }
}
