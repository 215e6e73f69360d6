package reader;

import java.util.concurrent.CountDownLatch;

import app.reader4.DualBounds;
import app.reader4.PathLocator;
import position.ListPosition;

// section made of two child ranges
public class CompositeSection extends SectionBase {

    // owning book context
    public final BookContext book;

    // the start positions for this section
    public final ChapterRange startSection;
    public final long offset;
    public ChapterRange firstPart;
    public ChapterRange secondPart;
    public final ChapterRange mergedSection;

    // if true, this tree has completed loading
    public volatile boolean ready;
    public CountDownLatch readyLatch;

    @Override
    public boolean equals(Object o) {
        if (! (o instanceof CompositeSection)) return false;
        final CompositeSection other = (CompositeSection) o;
        // Blocks until both sections have loaded; only the two parts are compared, not the start
        // section or offset.
        waitUntilLoaded();
        other.waitUntilLoaded();
        if (!ready || !other.ready) return false;
        return ((firstPart.equals(other.firstPart)) && (secondPart.equals(other.secondPart)));
    }
    // construct tree for a section including multiple child sections
    public CompositeSection(final BookContext book, final ChapterRange startSection,
                            final long offset) {

        // needs a reference to the book for loading children
        this.book = book;

        // this is the base node
        this.startSection = startSection;
        this.offset = offset;
        mergedSection = new ChapterRange(book, startSection, offset);

        // and parts are not ready
        firstPart = null;
        secondPart = null;
        ready = false;
        readyLatch = null;
    }

    // construct a tree with a parent and offset in one line
    public CompositeSection(final BookContext book, final CompositeSection parent, final long offset) {

        // owning book context
        this.book = book;

        // set base range and offset
        if (parent.isLoaded()) {
            // With a loaded parent the offset restarts from its first part and is doubled: offset
            // 2 gives 4. Otherwise it builds on the parent's base: parent offset 3 and offset 2
            // give 7.
            startSection = parent.firstPart;
            this.offset = 2L*offset;
        } else {
            startSection = parent.startSection;
            this.offset = 2L*offset + parent.offset;
        }
        // This constructor leaves the parts null, ready false and no latch, as the fields'
        // defaults.
        mergedSection = new ChapterRange(book, startSection, this.offset);
    }

    // complete and either part marked
    @Override
    public boolean isMarked() {
        if (!isComplete()) return false;
        // The parts are only read after isComplete, which checks isLoaded before touching them.
        return ((firstPart.isMarked()) || (secondPart.isMarked()));
    }

    // loaded and both parts complete
    @Override
    public boolean isComplete() {
        return isLoaded() && firstPart.isComplete() && secondPart.isComplete();
    }

    // a pending section is valid only while the book context is active
    @Override
    public boolean isValid() {
        if (isPending()) return book.active;
        return true;
    }

    // pending until ready, then while either part is pending
    @Override
    public boolean isPending() {
        // Before ready the parts may still be null, so they are not read.
        if (!ready) return true;
        return ((firstPart.loadPending) || (secondPart.loadPending));
    }

    // compare using the second part
    @Override
    public boolean isBefore(final ListPosition other) {
        waitUntilLoaded();
        other.waitUntilLoaded();
        return secondPart.isBefore(other);
    }

    // compare using the first part
    @Override
    public boolean isAfter(final ListPosition other) {
        waitUntilLoaded();
        other.waitUntilLoaded();
        return firstPart.isAfter(other);
    }

    // wait until ready, then until both parts have loaded
    @Override
    public boolean waitUntilLoaded() {
        // ready is read without the lock first; under the lock it is read again and one shared
        // latch is created for all waiters.
        boolean okay = ready;
        if (! okay) {
            synchronized (this) {
                okay = ready;
                if (! okay) {
                    if (readyLatch == null) {
                        readyLatch = new CountDownLatch(1);
                    }
                }
            }
            // The wait happens outside the lock so the thread that sets ready can take it. An
            // interrupt ends the wait early, and ready is read again, giving false if it is still
            // unset.
            if (! okay) {
                try {
                    readyLatch.await();
                } catch (final InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                okay = ready;
            }
        }
        if (!okay) return false;
        // Being ready is not enough: false if either part cannot finish loading, such as when its
        // book context is inactive.
        if (!firstPart.waitUntilLoaded()) return false;
        if (!secondPart.waitUntilLoaded()) return false;
        return true;
    }

    // describe ranges
    @Override
    public PathLocator getLeft() {
        // The left bound is the first part's start and the right bound is the second part's end.
        return firstPart.startPosition;
    }
    @Override
    public PathLocator getRight() {
        return secondPart.endPosition;
    }
    @Override
    public boolean containsItem(final PathLocator position) {
        return firstPart.containsItem(position) || secondPart.containsItem(position);
    }
    @Override
    public boolean encloses(final DualBounds other) {
        // Also encloses it when the other range starts inside the first part and ends inside the
        // second.
        return firstPart.encloses(other) || secondPart.encloses(other)
                || (firstPart.containsItem(other.getLeft()) && secondPart.containsItem(other.getRight()));
    }
    @Override
    public boolean overlaps(final DualBounds other) {
        return firstPart.overlaps(other) || secondPart.overlaps(other);
    }
}
