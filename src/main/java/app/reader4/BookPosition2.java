/*
 * Abstract DualBounds subtype with no members, used by BookSource as a position in a book.
 */
package app.reader4;

public abstract class BookPosition2 extends DualBounds {
}
