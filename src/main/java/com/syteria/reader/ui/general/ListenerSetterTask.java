/*
 * A Runnable that installs an animation listener on the GL view's state for one key, first
 * cancelling and clearing any listener already there.
 */
package com.syteria.reader.ui.general;

import app.balloon.ModelAnimation;
import app.balloon.WebLauncher;

public class ListenerSetterTask implements Runnable {
    public final WebLauncher key;
    public final ModelAnimation listener;
    public final GlView view;
    public ListenerSetterTask(GlView view, WebLauncher key, ModelAnimation listener) {
        this.view = view;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A state must already exist for key, or this throws NullPointerException.
        GlView.ViewState state = view.states.get(key);
        if (state.listener != null) {
            state.listener.cancel();
            state.listener = null;
        }
        state.listener = listener;
    }
}
