package app.loggers;

import app.logging.Logger;

/**
 * A logger for one tag.
 */
public class TagLogger implements Logger {

    public final String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }
}
