/*
 * Logger that routes every call through getLogger, which picks its target on each call. Once a
 * delegate is set, calls go there. Until then, the post-initialization flag decides between the
 * shared NOPLogger.NOP_LOGGER and a lazily built recording logger that writes into the queue given
 * at construction. hasLogMethod inspects the delegate by reflection once and caches the answer.
 * Equality and hashing use only the name.
 */
package slf4j.helpers;

import java.lang.reflect.Method;
import java.util.Queue;
import logger.Logger;
import event.EventRecodingLogger;
import event.LogEvent;
import event.LoggingEvent;

/**
 * {@link SubstituteLogger} delegates to another logger once one is set. Until then,
 * its calls go to an {@link EventRecodingLogger} that stores them in the event queue,
 * or, if the logger was created after initialization, to {@link NOPLogger#NOP_LOGGER}.
 */
public class SubstituteLogger implements Logger {

    public final String name;
    /**
     * Volatile, so a delegate assigned on one thread is seen by other threads' next getLogger
     * call; null means no delegate yet.
     */
    public volatile Logger delegate;
    /**
     * Null means not yet checked; after the first hasLogMethod call it holds TRUE or FALSE and is
     * never recomputed.
     */
    public Boolean logMethodCache;
    public EventRecodingLogger eventRecodingLogger;
    public Method logMethod;
    public Queue<LogEvent> eventQueue;
    public final boolean createdPostInitialization;

    public SubstituteLogger(String name, Queue<LogEvent> eventQueue,
                            boolean createdPostInitialization) {
        this.name = name;
        this.eventQueue = eventQueue;
        this.createdPostInitialization = createdPostInitialization;
    }

    @Override
    public void debug(String msg) {
        getLogger().debug(msg);
    }

    public Logger getLogger() {
        if (delegate != null) {
            return delegate;
        }

        // The flag only matters while no delegate is set; a logger created after initialization
        // never records events.
        if (this.createdPostInitialization) {
            return NOPLogger.NOP_LOGGER;
        } else {
            // Built once and reused, so every recorded call from this logger goes to the same
            // eventQueue.
            if (eventRecodingLogger == null) {
                eventRecodingLogger = new EventRecodingLogger(this, eventQueue);
            }
            return eventRecodingLogger;
        }

    }

    public boolean hasLogMethod() {
        if (logMethodCache != null) {
            return logMethodCache;
        }
        // Requires a non-null delegate. getMethod finds only public methods named log taking a
        // LoggingEvent, inherited ones included. A delegate changed later is not re-checked.
        try {
            logMethod = delegate.getClass().getMethod("log", new Class[]{LoggingEvent.class});
            logMethodCache = Boolean.TRUE;
        } catch (NoSuchMethodException e) {
            logMethodCache = Boolean.FALSE;
        }
        return logMethodCache;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a SubstituteLogger; two loggers
        // both named "a" are equal even with different queues.
        if (SubstituteLogger.class != obj.getClass())
            return false;
        SubstituteLogger other = (SubstituteLogger) obj;
        return name.equals(other.name);
    }

    @Override
    public void error(String msg) {
        getLogger().error(msg);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public void info(String msg) {
        getLogger().info(msg);
    }

    @Override
    public void warn(String msg) {
        getLogger().warn(msg);
    }

    @Override
    public void error(String msg, Throwable t) {
        getLogger().error(msg, t);
    }

    @Override
    public void warn(String msg, Object arg1) {
        getLogger().warn(msg, arg1);
    }

    @Override
    public void warn(String msg, Object arg1, Object arg2) {
        getLogger().warn(msg, arg1, arg2);
    }

}
