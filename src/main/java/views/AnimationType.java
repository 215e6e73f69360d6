package views;

/**
 * How a page turn is shown.
 */
public enum AnimationType {
	none, slide
}
