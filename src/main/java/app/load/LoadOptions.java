package app.load;

/**
 * Options passed along with a load; no member of it is read.
 */
public class LoadOptions {
}
