package views;

/**
 * The two ends of a text selection.
 */
public enum SelectionHandle {
	Left, Right
}
