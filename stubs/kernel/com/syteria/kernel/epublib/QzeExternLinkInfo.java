// Stand-in for the native reading kernel's embedded-page record (com.syteria.kernel.epublib.QzeExternLinkInfo):
// an <iframe>/<object> of the book, shown by the reader in a web view over its box.
package com.syteria.kernel.epublib;

import com.syteria.kernel.QzBox;

public class QzeExternLinkInfo {
    public int iType;
    public QzBox mBox;
    public String mLinkUrl;
}
