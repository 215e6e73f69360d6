// Stand-in for the native reading kernel's link record (com.syteria.kernel.epublib.QzeLinkInfo): the
// target of a link, "path#anchor" relative to the package document, or an outside URL.
package com.syteria.kernel.epublib;

public class QzeLinkInfo {
    public String mLinkTarget;
}
