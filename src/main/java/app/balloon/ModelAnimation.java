package app.balloon;

/**
 * An animation the gallery's GL view runs on one of its models. It finishes once: when the view
 * has played it to its end, or on cancel().
 */
public abstract class ModelAnimation {
    public boolean finished = false;

    /** Called by the view when it starts playing the animation. */
    public void start() {
    }

    /** Called by the view when the animation has reached its end. */
    public final void end() {
        if (!finished) {
            finished = true;
            onFinish(false);
        }
    }

    public final void cancel() {
        if (!finished) {
            finished = true;
            onFinish(true);
        }
    }

    public void onFinish(boolean cancelled) {
    }
}
