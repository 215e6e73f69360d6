/*
 * Pairs a byte-array payload with an id and a kind code.
 */
package app.reader;

public class RawRecord {
    public byte[] data;
    public long id;
    public int kind;
}
