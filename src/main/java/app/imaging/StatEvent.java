package app.imaging;

/**
 * An event the app reports about itself.
 */
public class StatEvent {
    public enum Type {
        ApplicationExit
    }
}
