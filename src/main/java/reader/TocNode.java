package reader;

import android.text.TextUtils;

import app.common.CommonUtils;
import app.reader4.BookPosition2;
import app.reader4.NavNode;
import app.reader4.PathLocator;
import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.epublib.QzeTocPointWrapper;

public class TocNode extends NavNode {

    // cached content
    public BookPosition2 cachedContent;

    // owning book
    public final TypesetEngine book;

    // index in the spine
    public final int spineIndex;

    // order of depth-first traversal
    public final int order;

    // location and anchor fully describe us
    public final TextPosition startPosition;
    public final String anchor;

    // children
    public final TocNode[] children;

    // depth in the table of contents
    public final int depth;

    // entry title from the table of contents
    public final String title;

    // true if text for this table of content entry is valid
    public final boolean contentValid;

    /**
     * Counts every node below this one, not itself: a leaf gives 0, a node with two leaf children
     * gives 2.
     */
    public int countDescendants() {
        int size = 0;
        for (int i=0; i<children.length; ++i) {
            size += (children[i].countDescendants() + 1);
        }
        return size;
    }

    // construct dummy table of contents from spine data
    public TocNode(final TypesetEngine book, final int index, final int order, final TocEntry entry) {

        // no content yet
        cachedContent = null;

        // owning book
        this.book = book;

        // our index in the spine
        spineIndex = index;

        // traversal order
        this.order = order;

        // no children
        children = new TocNode[0];

        // discrete values
        title = entry.mTitle;
        // Entries built from spine data start at paragraph 0, atom 0 of their chapter and carry no
        // anchor.
        startPosition = CommonUtils.newChapterRange(entry.mChapterIndex, 0L, 0L);
        anchor = "";

        // no depth
        depth = 0;

        // content always valid
        contentValid = true;
    }

    // construct table of all contents from current book
    public TocNode(final TypesetEngine book, final int index, final int order, final QzeTocPointWrapper point) {

        // no content yet
        cachedContent = null;

        // owning book
        this.book = book;

        // our index in the spine
        spineIndex = index;

        // traversal order
        this.order = order;

        // our children
        children = new TocNode[(int) point.GetChildCount()];

        // order counter for children
        int childOrder = order + 1;

        // for each child
        for (int i = 0; i < children.length; ++i) {

            // get child toc point
            final QzeTocPointWrapper childPoint = new QzeTocPointWrapper(point.GetChildByIndex(i));

            // create child node
            children[i] = new TocNode(this.book, index, childOrder, childPoint);
            // Orders follow a depth-first preorder: the next sibling comes after the previous
            // child's whole subtree. With order 5, a first child with 2 descendants gets 6 and the
            // next sibling gets 9.
            childOrder += (children[i].countDescendants() + 1);
        }

        // get chapter index and range
        final QzFlowPosition start = new QzFlowPosition();
        final String dest = point.GetDest();
        if (dest.contains("#")) {
            // The part before the first '#' picks the chapter; the part after it becomes the
            // anchor.
            start.mChapterIndex = book.getChapterIndexOf(dest.split("#")[0]);
        } else {
            start.mChapterIndex = book.book.getChapterIndexByUri(dest);
        }
        start.mParaIndex = 0L;
        start.mAtomIndex = 0L;

        // discrete values
        title = point.GetTitle();
        startPosition = CommonUtils.newChapterRange(start.mChapterIndex, start.mParaIndex, start.mAtomIndex);
        if (dest.contains("#")) {
            // For "a#b#c" the anchor is "b", since only the second split piece is kept.
            anchor = dest.split("#", -1)[1];
        } else {
            anchor = point.getDestPortionId();
        }

        // our depth
        depth = point.GetDepth() - 1;

        contentValid = point.IsContentValid();
    }

    // navigation node interface
    @Override
    public int getPosition() {
        return order;
    }
    @Override
    public int getChildCount() {
        return children.length;
    }
    @Override
    public NavNode[] getChildren() {
        return children;
    }
    @Override
    public PathLocator getLocator() {
        // Without an anchor the chapter start is enough; with one, the range is resolved and this
        // call blocks until it has loaded so its left bound is the anchor's position.
        if (TextUtils.isEmpty(anchor)) {
            return startPosition;
        } else {
            final BookPosition2 range = getPoint();
            book.canExtract(range);
            range.waitUntilLoaded();
            return range.getLeft();
        }
    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public BookPosition2 getPoint() {
        // The cached range is rebuilt when absent or no longer valid, such as a range still
        // pending after its book context stopped being active.
        if ((null == cachedContent) || (! cachedContent.isValid())) {
            if (TextUtils.isEmpty(anchor)) {
                cachedContent = book.getStartOf(startPosition);
            } else {
                final QzFlowPosition start = book.book.getFlowPosition(startPosition.chapter, anchor);
                cachedContent = new ChapterRange(book.latestTask(), start.mChapterIndex, start.mParaIndex, start.mAtomIndex, 0L);
            }
        }
        return cachedContent;
    }

    @Override
    public String getText() {
        return title;
    }

    @Override
    public boolean isEnabled() {
        return contentValid;
    }
}
