/*
 * Writes diagnostics to standard error: report adds a fixed prefix, while reportThrowable prints
 * the message unprefixed, then the throwable's stack trace.
 */
package slf4j.helpers;

public final class Reporter {


    public static final void report(String message) {
        System.err.println("SLF4J: " + message);
    }

    public static final void reportThrowable(String message, Throwable throwable) {
        System.err.println(message);
        System.err.println("Reported exception:");
        throwable.printStackTrace();
    }
}
