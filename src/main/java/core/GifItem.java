package core;

import app.reader4.GifContainer;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.d_2;

/**
 * A GIF on a page: its drawable and the kernel's display model for it (3 for a still picture).
 */
public interface GifItem extends GifContainer {
    GifDrawable getGifDrawable();

    int getGifModel();

    @Override
    default d_2 getDecoder() {
        GifDrawable drawable = getGifDrawable();
        return drawable instanceof d_2 ? (d_2) drawable : null;
    }

    @Override
    default int getFrameCount() {
        return getGifModel();
    }
}
