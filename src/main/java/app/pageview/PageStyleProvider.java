/*
 * A PageListener that can also supply a PageIndexer.
 */
package app.pageview;

import app.nodes.PageListener;

public interface PageStyleProvider extends PageListener {
    PageIndexer getPageIndexer();
}
