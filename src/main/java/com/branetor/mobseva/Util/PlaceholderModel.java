/*
 * Declares an empty class with no members of its own.
 */
package com.branetor.mobseva.Util;

public class PlaceholderModel {

}
