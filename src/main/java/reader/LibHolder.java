package reader;

import com.syteria.kernel.epublib.QzEpubLib;

/**
 * Holds the one kernel library object the books are typeset with.
 */
public class LibHolder {
    public static final LibHolder instance = new LibHolder();

    public final QzEpubLib lib = new QzEpubLib();
}
