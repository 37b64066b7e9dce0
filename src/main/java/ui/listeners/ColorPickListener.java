package ui.listeners;

import ui.swatch.TextStickerView;

public interface ColorPickListener {
    /**
     * Receives the TextStickerView passed when a swatch is picked.
     */
    void onSwatchPicked(TextStickerView stickerView);
}
