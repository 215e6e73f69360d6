package app.balloon;

/**
 * A state of one model of the gallery's GL view (see GlView). progress is how far the model
 * shows, from 0 (hidden) to 1 (fully shown).
 */
public class Model {
    public float progress;

    public Model(float progress) {
        this.progress = progress;
    }
}
