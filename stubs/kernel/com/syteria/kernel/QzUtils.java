// Stand-in for the native reading kernel's text utilities (com.syteria.kernel.QzUtils): simplified to
// traditional Chinese through the platform's ICU transliterator.
package com.syteria.kernel;

import android.icu.text.Transliterator;

public class QzUtils {

    private static Transliterator hansToHant;

    /** Null stays null; characters without a traditional form are kept. */
    public static synchronized String chs2chtText(String text) {
        if (text == null || text.isEmpty()) return text;
        if (hansToHant == null) hansToHant = Transliterator.getInstance("Hans-Hant");
        return hansToHant.transliterate(text);
    }
}
