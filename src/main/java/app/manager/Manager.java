package app.manager;

/**
 * A manager a TypedHolder can hold; it is only carried, no member of it is read.
 */
public class Manager {
}
