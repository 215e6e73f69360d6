// Stand-in for the native reading kernel's table-of-contents entry (com.syteria.kernel.epublib.QzeTocPointWrapper),
// reached by handle from QzeBook.getTocRoot(). The root has depth 0 and the book's title.
package com.syteria.kernel.epublib;

import com.syteria.kernel.QzNative;

public class QzeTocPointWrapper {

    private final QzeBook.TocPoint point;

    public QzeTocPointWrapper(long handle) {
        point = (QzeBook.TocPoint) QzNative.peer(handle);
    }

    public long GetChildCount() {
        return point.children.size();
    }

    public long GetChildByIndex(int index) {
        return point.children.get(index);
    }

    public int GetDepth() {
        return point.depth;
    }

    public String GetTitle() {
        return point.title;
    }

    /** The target, "path#anchor" relative to the package document. */
    public String GetDest() {
        return point.dest;
    }

    /** The anchor part of the target, "" when it names a whole chapter. */
    public String getDestPortionId() {
        int hash = point.dest.indexOf('#');
        return hash < 0 ? "" : point.dest.substring(hash + 1);
    }

    /** Whether the target is a chapter of the book. */
    public boolean IsContentValid() {
        return point.valid;
    }
}
