/*
 * A PageListener that also accepts requests to turn to a given page node, with a Runnable.
 */
package app.pageview;

import app.nodes.ComponentNode;
import app.nodes.PageListener;

public interface PageTouchHandler extends PageListener {
    boolean turnToPage(ComponentNode page, Runnable behind);
}
