package app.balloon;

/**
 * Hears how a Transition goes: started, played to its end, or cancelled by the next one.
 */
public interface TransitionListener {
    void onTransitionStart(ModelAnimation animation);

    void onTransitionEnd(ModelAnimation animation);

    void onTransitionCancel(ModelAnimation animation);
}
