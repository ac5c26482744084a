/*
 * getIndex never returns, because throw null raises NullPointerException on every call.
 */
package com.branetor.mobseva.Util;

public class IndexSource {

    public int getIndex() {
        throw null;
    }
}
