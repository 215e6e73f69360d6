/*
 * Holds a run of text, as chars, entries, offsets and length, with its anchor position and flags.
 */
package app.reader;

import java.util.ArrayList;

public class TextBuffer {
    public boolean isEnd;
    public boolean isFinal;
    public int flags;
    public long startOffset;
    public long endOffset;
    public ArrayList entries;
    public char[] chars;
    public String label;
    public long offset;
    public long timestamp;
    public int length;
    public TextPosition anchor;
    public int index;
    
    public TextBuffer() {
        // index starts at -1 as not yet set. The offsets start at zero, which the field defaults
        // already give.
        this.index = -1;
        this.startOffset = 0L;
        this.endOffset = 0L;
    }
}
