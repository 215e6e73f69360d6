/*
 * Fixes the order of TextPosition, compared as chapter, then paragraph, then atom, and the clip,
 * join, overlap and containment rules of Selection built on it.
 */
package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Order of text positions and the arithmetic of ranges over them. */
public class PositionTest {

    static TextPosition at(long chapter, long para, long atom) {
        return new TextPosition(chapter, para, atom);
    }

    static Selection range(TextPosition start, TextPosition end) {
        return new Selection(start, end);
    }

    @Test
    public void positionsOrderByChapterThenParagraphThenAtom() {
        assertTrue(at(0, 5, 9).precedes(at(1, 0, 0)));
        assertTrue(at(1, 2, 9).precedes(at(1, 3, 0)));
        assertTrue(at(1, 3, 1).follows(at(1, 3, 0)));
        assertFalse(at(1, 3, 0).precedes(at(1, 3, 0)));
        // the blank page before the book and the end of a chapter
        assertTrue(at(0, Long.MIN_VALUE, 0).precedes(at(0, 0, 0)));
        assertTrue(at(2, Long.MAX_VALUE, 0).follows(at(2, 400, 7)));
        assertEquals(at(1, 3, 0), at(1, 3, 0));
    }

    @Test
    public void rangesClipJoinAndOverlap() {
        Selection page = range(at(1, 2, 0), at(1, 6, 0));
        Selection selection = range(at(1, 4, 3), at(1, 9, 1));
        // Clip keeps the later start and the earlier end, giving (1,4,3) to (1,6,0); join runs
        // from the earlier start (1,2,0) to the later end (1,9,1).
        assertEquals(range(at(1, 4, 3), at(1, 6, 0)).toString(), Selection.clip(selection, page).toString());
        assertEquals(range(at(1, 2, 0), at(1, 9, 1)).toString(), Selection.join(page, selection).toString());
        assertTrue(page.overlaps(selection));
        // ranges that only touch share nothing
        Selection next = range(at(1, 6, 0), at(1, 8, 0));
        assertFalse(page.overlaps(next));
        assertTrue(Selection.clip(page, next).isEmpty());
        assertTrue(range(at(1, 6, 0), at(1, 2, 0)).isReversed());
        // The end position counts as inside the page, even though a range that starts there does
        // not overlap it.
        assertTrue(page.containsItem(at(1, 6, 0)));
        assertFalse(page.containsItem(at(1, 6, 1)));
    }
}
