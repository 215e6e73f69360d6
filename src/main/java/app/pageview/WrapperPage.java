/*
 * Hosts one SlidePageView child, reusing its view as this node's view and bringing it to the
 * front.
 */
package app.pageview;

import app.nodes.ComponentNode;
import app.nodes.ContextProvider;

public class WrapperPage extends ComponentNode {

    public final SlidePageView contentPage = new SlidePageView(context);

    public WrapperPage(ContextProvider context) {
        super(context);
        contentView = contentPage.contentView;
        addChild(contentPage);
        bringToFront(contentPage);
    }
}
