package app.cache;

/**
 * A video address the cache cannot serve.
 */
public class VideoCacheException extends Exception {

    public VideoCacheException(String message) {
        super(message);
    }
}
