package ui.listeners;

/**
 * onTouchDown signals contact; onDoubleTap reports where a double tap landed.
 */
public interface GestureListener {
    void onTouchDown();
    void onDoubleTap(float x, float y);
}
