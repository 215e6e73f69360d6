package app.viewport;

/**
 * A listener for viewport state, kept in a TypedHolder's set and removed from it.
 */
public class ViewportInfo {
}
