/*
 * Maps a file path to a book kind by a case-insensitive check of its extension.
 */
package com.syteria.reader.domain.bookshelf;

/**
 * The kind of a book file, by its extension.
 */
public enum BookType {
    EPUB, TXT, PDF, UNKOWN;

    public static BookType of(String path) {
        // A null path is treated as empty and yields UNKOWN.
        String name = path == null ? "" : path.toLowerCase();
        if (name.endsWith(".epub")) {
            return EPUB;
        }
        if (name.endsWith(".txt")) {
            return TXT;
        }
        if (name.endsWith(".pdf")) {
            return PDF;
        }
        return UNKOWN;
    }
}
