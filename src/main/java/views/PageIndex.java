package views;

/**
 * The page shown, and its neighbours.
 */
public enum PageIndex {
	previous, current, next
}
