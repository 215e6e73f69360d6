/*
 * Keeps the video controls' on-screen state only in the controls view's visibility: show and hide
 * set it to VISIBLE or GONE, and isShowing reads it back.
 */
package com.syteria.reader.ui.reading;

import android.view.View;

import app.reading.ReadingHost;

/**
 * The controls shown over a playing video; videos play through readingCallbacks.
 */
public class VideoController {

    public final View controlsView;
    public final ReadingHost readingCallbacks;

    public VideoController(View controlsView, ReadingHost readingCallbacks) {
        this.controlsView = controlsView;
        this.readingCallbacks = readingCallbacks;
    }

    /**
     * A view set to INVISIBLE by other code also counts as not showing.
     */
    public boolean isShowing() {
        return controlsView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        controlsView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        controlsView.setVisibility(View.GONE);
    }
}
