/*
 * Takes three strings at construction but keeps no state.
 */
package app.model;

public class Placeholder {
    public Placeholder(String tag, String code, String cost) {
    }
}
