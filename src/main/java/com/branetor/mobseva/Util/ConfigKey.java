/*
 * Declares a class whose constructor takes a string key and ignores it.
 */
package com.branetor.mobseva.Util;

public class ConfigKey {

    public ConfigKey(String spKey) {
    }
}
