/*
 * Callback that takes a single float, passed as the new value.
 */
package ui.listeners;

public interface ValueListener {
    void onValueChanged(float newValue);
}
