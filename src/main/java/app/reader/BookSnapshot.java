/*
 * Bundles one book's path, title, position objects, style and flags.
 */
package app.reader;

import app.constraint.TypedHolder;

public class BookSnapshot implements Cloneable
{
    public boolean isModified;
    public String path;
    public ByteMarker marker;
    public TypedHolder style;
    public RangeInfo rangeInfo;
    public String title;
    public ChunkInfo chunk;
    public boolean isReadOnly;
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares marker, style, rangeInfo and
        // chunk with its source.
        return super.clone();
    }
}
