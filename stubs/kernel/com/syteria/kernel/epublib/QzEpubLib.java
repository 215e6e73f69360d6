// Stand-in for the native reading kernel's library object (com.syteria.kernel.epublib.QzEpubLib): the
// library-wide default fonts that every book is typeset with.
package com.syteria.kernel.epublib;

import android.graphics.Typeface;

import java.io.File;

public class QzEpubLib {

    /** Charset code of the Chinese (GB2312) default font; 0 is the Western one. */
    public static final int CHARSET_GB2312 = 134;

    private static volatile Typeface chineseFont;
    private static volatile Typeface westernFont;

    /**
     * font: a font file path or file: URI, with or without its extension, or a family name. A
     * name that is neither gives the platform's default face.
     */
    public void setDefaultFont(String font, int charset) {
        Typeface face = null;
        if (font != null && !font.isEmpty()) {
            if (font.startsWith("file:")) font = android.net.Uri.parse(font).getPath();
            for (String ext : new String[]{"", ".ttf", ".otf", ".ttc"}) {
                File f = new File(font + ext);
                if (f.isFile()) {
                    face = Typeface.createFromFile(f);
                    break;
                }
            }
            if (face == null) face = Typeface.create(font, Typeface.NORMAL);
        }
        if (charset == CHARSET_GB2312) chineseFont = face;
        else westernFont = face;
    }

    static Typeface bodyFont() {
        Typeface face = chineseFont != null ? chineseFont : westernFont;
        return face != null ? face : Typeface.DEFAULT;
    }
}
