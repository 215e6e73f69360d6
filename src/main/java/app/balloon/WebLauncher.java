package app.balloon;

/**
 * A model the gallery's GL view keeps: the key of its state there (see GlView.states).
 */
public interface WebLauncher {
}
