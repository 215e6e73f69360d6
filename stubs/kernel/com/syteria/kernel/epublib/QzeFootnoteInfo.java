// Stand-in for the native reading kernel's footnote mark record (com.syteria.kernel.epublib.QzeFootnoteInfo):
// the box of a note reference on the page.
package com.syteria.kernel.epublib;

import com.syteria.kernel.QzBox;

public class QzeFootnoteInfo {
    public QzBox mFootnoteBox;

    /** The text of the note the reference points to, shown in the footnote tip. */
    public String mFootInfo;

}
