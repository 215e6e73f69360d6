package views;

/**
 * The way a finger scroll turns pages.
 */
public enum ScrollDirection {
	rightToLeft, up
}
