package app.nodes;

/**
 * A feature a node offers to the nodes and screens around it. A node that is one is cached in its
 * context and found there by type (NodeContext.findService); the application keeps the ones that
 * register with it.
 */
public interface PageListener {
}
