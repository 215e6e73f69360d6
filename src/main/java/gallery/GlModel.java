package gallery;

import app.balloon.WebLauncher;

/**
 * A model shown by the gallery's GL view: a page, its caption strip or the background.
 */
public interface GlModel extends WebLauncher {
}
