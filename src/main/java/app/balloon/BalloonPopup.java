/*
 * Marks balloon popups as page listeners; declares no members of its own.
 */
package app.balloon;

import app.nodes.PageListener;

public interface BalloonPopup extends PageListener {
}
