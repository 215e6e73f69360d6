package com.syteria.reader.ui.reading;

/**
 * A GIF shown on a page.
 */
public class QzeGifView {

    /**
     * Whether the GIF plays by itself or when tapped.
     */
    public enum ShowMode {
        QZE_SHOW_GIF_AUTO,
        QZE_SHOW_GIF_CLICK
    }
}
