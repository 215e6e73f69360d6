package startup;

/**
 * Start-up step of the reader application. The text-only reader needs nothing prepared before
 * its first screen.
 */
public class AppInitializer {
}
