/*
 * Single-method callback that passes one boolean to the implementing object.
 */
package app.listener;

public interface StateListener
{

    void onStateChanged(boolean allEnabled);
}
