/*
 * Paragraph and word indices, each -1 until set.
 */
package app.reader;

public class TextPosition {
    public int paragraph = -1;
    public int word = -1;
}
