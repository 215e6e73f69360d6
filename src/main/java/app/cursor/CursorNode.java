/*
 * Wraps another cursor and reads all three indices from it on every call, so any change to the
 * wrapped cursor shows through at once.
 */
package app.cursor;

/**
 * A cursor that stands where another cursor stands.
 */
public class CursorNode extends Cursor {

    public final Cursor cursor;

    public CursorNode(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public int getParagraphIndex() {
        return cursor.getParagraphIndex();
    }

    @Override
    public int getElementIndex() {
        return cursor.getElementIndex();
    }

    @Override
    public int getCharIndex() {
        return cursor.getCharIndex();
    }
}
