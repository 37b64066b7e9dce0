package ui.listeners;

import ui.swatch.TextStickerView;

public interface ColorPickListener {
    /**
     * Receives the text sticker that was double-tapped for editing.
     */
    void onTextEdit(TextStickerView stickerView);
}
