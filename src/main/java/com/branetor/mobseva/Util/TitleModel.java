/*
 * Declares a class whose constructor accepts a string key and keeps nothing.
 */
package com.branetor.mobseva.Util;

public class TitleModel {

        public TitleModel(String spKey) {
        }

}
