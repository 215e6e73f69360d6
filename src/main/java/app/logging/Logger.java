package app.logging;

/**
 * A log that writes under a tag.
 */
public interface Logger {
}
