/*
 * Gathers per-book reading state: stored bytes, location, bookmark, timing, section counters and
 * flags.
 */
package app.reader;

import java.util.ArrayList;

public class ReaderState {
    public int version;
    public byte[] imageBytes;
    public int encoding;
    public byte[] hash;
    public ArrayList items;
    public long modifiedTime;
    public BookLocation position;
    public int sectionCount;
    public long totalTime;
    public long startTime;
    public boolean isFavorite;
    public long fileSize;
    public String title;
    public boolean isLoaded;
    public int lastIndex;
    public int sectionIndex;
    public boolean isDirty;
    public TextPosition bookmark;
    
    public ReaderState() {
        this.startTime = 0L;
        this.totalTime = 0L;
        // A lastIndex of -1 means no index yet. The two times start at zero, the same as their
        // defaults, and the remaining fields keep defaults such as null.
        this.lastIndex = -1;
    }
}
