package core;

/**
 * A blank area of a page.
 */
public class EmptyRegion {
}
