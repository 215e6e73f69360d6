package app.logging;

/**
 * Hands out one logger per tag.
 */
public interface LoggerProvider {

    Logger getTaggedLogger(String tag);
}
