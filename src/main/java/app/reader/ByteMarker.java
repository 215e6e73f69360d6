/*
 * Holds one byte offset, zero until assigned.
 */
package app.reader;

public class ByteMarker {
    public long offset;
}
