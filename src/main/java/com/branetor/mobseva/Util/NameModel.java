/*
 * Declares a class whose constructor accepts a string key and keeps nothing.
 */
package com.branetor.mobseva.Util;

public class NameModel {

    public NameModel(String spKey) {
    }
}
