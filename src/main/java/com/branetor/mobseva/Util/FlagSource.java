/*
 * isEnabled never returns, because throw null raises NullPointerException on every call.
 */
package com.branetor.mobseva.Util;

public class FlagSource {

    public boolean isEnabled() {
        throw null;
    }
}
