/*
 * Link in the chain through which a node passes menu and back requests to its parent, ending at a
 * handler that reports isRoot.
 */
package app.nodes;

/**
 * 结点事件的处理器
 *
 */
public interface NodeHandler {
	boolean tryOpenMenu(ComponentNode nd);
	boolean tryDismissMenu(ComponentNode nd);
    boolean tryHandleBack(ComponentNode nd);

    boolean isRoot();
    ContextProvider getContext();
    NodeHandler getParent();
}
