package reader;

import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.epublib.QzeBook;

import app.reader4.BaseNode;
import app.reader4.PathLocator;
import position.ListPosition;

/**
 * A character of a book: chapter, paragraph and atom (a character of a text paragraph, the whole
 * object of another paragraph). Paragraph Long.MIN_VALUE stands before the book, Long.MAX_VALUE at
 * the end of its chapter. Once placed by a layout task, context is that task and offset the page
 * of the chapter it lies on.
 */
public class TextPosition extends BaseNode {
    public final long chapter;
    public final long para;
    public final long atom;
    public BookContext context = null;
    public long offset = -1L;
    /** The book the position was checked against, if any. */
    public QzeBook book = null;

    public TextPosition(long chapter, long para, long atom) {
        this.chapter = chapter;
        this.para = para;
        this.atom = atom;
    }

    public void attachBook(QzeBook book) {
        this.book = book;
    }

    /** Valid when no book is attached, or the chapter is one of the attached book's. */
    @Override
    public boolean isValid() {
        return book == null || (chapter >= 0 && chapter < book.getChapterCount());
    }

    public QzFlowPosition toFlowPosition() {
        return new QzFlowPosition(chapter, para, atom);
    }

    private int compareTo(TextPosition other) {
        if (chapter != other.chapter) {
            return chapter < other.chapter ? -1 : 1;
        }
        if (para != other.para) {
            return para < other.para ? -1 : 1;
        }
        return atom == other.atom ? 0 : (atom < other.atom ? -1 : 1);
    }

    /** Strictly before; false for anything but a TextPosition. */
    public boolean precedes(PathLocator other) {
        return other instanceof TextPosition && compareTo((TextPosition) other) < 0;
    }

    /** Strictly after; false for anything but a TextPosition. */
    public boolean follows(PathLocator other) {
        return other instanceof TextPosition && compareTo((TextPosition) other) > 0;
    }

    /** Compared with the start of a range. */
    @Override
    public boolean isBefore(ListPosition other) {
        return precedes(other.getStartLocator());
    }

    @Override
    public boolean isAfter(ListPosition other) {
        return follows(other.getStartLocator());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextPosition && compareTo((TextPosition) o) == 0;
    }

    @Override
    public int hashCode() {
        return (int) (chapter * 961 + para * 31 + atom);
    }

    @Override
    public String toString() {
        return chapter + "," + para + "," + atom;
    }
}
