/*
 * Single-method callback that receives an integer index and two strings.
 */
package app.listener;

public interface EventListener {

    void onEvent(int index, String title, String label);
}
