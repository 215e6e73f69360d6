package gallery;

/**
 * Listener of the gallery's GL view (GlView.setGlViewListener).
 */
public interface GlViewListener {
}
