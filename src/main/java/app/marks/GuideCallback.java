package app.marks;

/**
 * Told when the reader's first-use guide is done.
 */
public interface GuideCallback {
}
