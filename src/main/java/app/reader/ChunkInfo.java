/*
 * Describes a chunk by start offset, length and timestamp.
 */
package app.reader;

public class ChunkInfo {
    public int startOffset;
    public int length;
    public long timestamp;
}
