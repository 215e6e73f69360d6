package com.syteria.core.ui;

/**
 * A view whose content zooms; a ScaleListener keeps the scale it is at (ZoomScaleListener).
 */
public class ZoomView {

    public interface ScaleListener {
    }
}
