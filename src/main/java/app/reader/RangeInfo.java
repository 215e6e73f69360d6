/*
 * Holds a start and end with a kind code and a size.
 */
package app.reader;

public class RangeInfo {
    public long start;
    public long end;
    public int kind;
    public long size;
}
