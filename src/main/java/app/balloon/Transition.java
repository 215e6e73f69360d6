/*
 * Passes a TransformAnimation's progress to an optional TransitionListener: it reports the start
 * when the view plays it, then at most one of end or cancel.
 */
package app.balloon;

import com.syteria.reader.ui.general.PageTransform;

import gallery.TransformAnimation;

/**
 * A TransformAnimation that tells its listener (if any) when it starts, ends or is cancelled.
 */
public class Transition extends TransformAnimation {
    public final TransitionListener listener;

    public Transition(PageTransform transform, long duration) {
        this(transform, duration, null);
    }

    public Transition(PageTransform transform, long duration, TransitionListener listener) {
        super(transform, duration);
        this.listener = listener;
    }

    @Override
    public void start() {
        if (listener != null) {
            listener.onTransitionStart(this);
        }
    }

    /**
     * ModelAnimation guards end() and cancel() with its finished flag, so this runs at most once
     * and the listener hears end or cancel, never both.
     */
    @Override
    public void onFinish(boolean cancelled) {
        if (listener == null) {
            return;
        }
        if (cancelled) {
            listener.onTransitionCancel(this);
        } else {
            listener.onTransitionEnd(this);
        }
    }
}
