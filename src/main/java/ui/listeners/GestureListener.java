package ui.listeners;

/**
 * onTouchDown signals contact; onMove reports the current coordinates.
 */
public interface GestureListener {
    void onTouchDown();
    void onMove(float currentX, float currentY);
}
