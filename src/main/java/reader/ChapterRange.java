package reader;

import java.util.concurrent.CountDownLatch;

import app.reader4.PathLocator;
import position.ListPosition;

/**
 * 叶子节点：描述文档中的一个范围（startPosition 到 endPosition）。
 * loadPending 表示范围内容尚未加载完成，可通过 CountDownLatch 等待加载。
 */
public class ChapterRange extends SectionBase {

    // owning book context
    public final BookContext book;

    // text descriptor
    public final ChapterRange parent;
    public final long chapterIndex;
    public final String anchor;
    public final long paraIndex;
    public final long atomIndex;
    public final long depth;

    // needs to know when loading completes
    public volatile boolean loadPending;
    public TextPosition startPosition;
    public TextPosition endPosition;
    public CountDownLatch loadLatch;

    @Override
    public boolean equals(Object o) {
        if (! (o instanceof ChapterRange)) {
            return false;
        }
        final ChapterRange other = (ChapterRange) o;
        if (startPosition == null || endPosition == null) return this == o;
        // Equality ignores chapter, anchor and depth; ranges match when their loaded start and end
        // positions are equal.
        return ((startPosition.equals(other.startPosition)) &&
                (endPosition.equals(other.endPosition)));
    }

    // generate constructor from chapter, paragraph, atom and depth
    public ChapterRange(final BookContext book, final long index, final long start, final long atom, final long depth) {

        // needs a reference to the book for loading children
        this.book = book;

        // copy start point
        parent = null;
        // A range built from indices has no parent and no anchor.
        chapterIndex = index;
        anchor = "";
        paraIndex = start;
        atomIndex = atom;
        this.depth = depth;

        // start with empty content
        loadPending = true;
        startPosition = null;
        endPosition = null;

        // with no load wait yet
        loadLatch = null;
    }

    // generate constructor from parent section base and offset
    public ChapterRange(final BookContext book, final ChapterRange base, final long index) {

        // needs a reference to the book for loading children
        this.book = book;

        // copy start point
        if (base.isLoaded()) {
            // A loaded base gives its resolved start and no parent, so depth is just index. An
            // unloaded base becomes the parent and depths add: base depth 3 and index 2 give 5.
            parent = null;
            chapterIndex = base.startPosition.chapter;
            anchor = "";
            paraIndex = base.startPosition.para;
            atomIndex = base.startPosition.atom;
            depth = index;
        } else {
            parent = base;
            chapterIndex = base.chapterIndex;
            anchor = base.anchor;
            paraIndex = base.paraIndex;
            atomIndex = base.atomIndex;
            depth = base.depth + index;
        }

        // start with empty content
        loadPending = true;
        startPosition = null;
        endPosition = null;

        // with no load wait yet
        loadLatch = null;
    }

    // a pending range is valid only while the book context is active
    @Override
    public boolean isValid() {
        // A pending range is valid only while its book context is active.
        if (loadPending) return book.active;
        return true;
    }

    // true until content is loaded
    @Override
    public boolean isPending() {
        return loadPending;
    }

    // compare start position with the other section's left bound
    @Override
    public boolean isBefore(final ListPosition other) {
        if (! (other instanceof SectionBase)) {
            return false;
        }
        // Both comparisons use this start against the other's left bound; anything not a
        // SectionBase gives false.
        return startPosition.precedes(((SectionBase)other).getLeft());
    }

    // compare start position with the other section's left bound
    @Override
    public boolean isAfter(final ListPosition other) {
        if (! (other instanceof SectionBase)) {
            return false;
        }
        return startPosition.follows(((SectionBase)other).getLeft());
    }

    // wait for loading while the book context is active
    @Override
    public boolean waitUntilLoaded() {
        if (! loadPending) {
            return true;
        }
        // With an inactive book context this returns false at once instead of blocking.
        if (!book.active) {
            return false;
        }
        // loadPending is checked again under the lock, and one latch is created and shared by all
        // waiters.
        synchronized (this) {
            if (! loadPending) {
                return true;
            }
            if (loadLatch == null) {
                loadLatch = new CountDownLatch(1);
            }
        }
        try {
            // Awaited outside the lock; an interrupt ends the wait early and the current
            // loadPending decides the result.
            loadLatch.await();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return !loadPending;
    }

    // describe range
    @Override
    public PathLocator getLeft() {
        return startPosition;
    }
    @Override
    public PathLocator getRight() {
        return endPosition;
    }

    @Override
    public String toString() {
        // The labels are joined with no separator, and a null position prints as empty text.
        String result = "";
        result += "start : " + (startPosition != null ? startPosition.toString() : "");
        result += "end : " + (endPosition != null ? endPosition.toString() : "");
        return result;
    }

}
