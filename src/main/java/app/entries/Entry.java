package app.entries;

/**
 * An entry a TypedHolder can hold; it is only carried, no member of it is read.
 */
public class Entry {
}
