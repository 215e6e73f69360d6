/*
 * Base for layout nodes that caches two groups of values computed by subclasses. Structural values
 * (the item list, item count and the paragraph, line and keep-together flags) are rebuilt together
 * by refreshCache whenever needsRefresh is set. The constructor sets that flag, so the first
 * structural getter triggers the build. Style-dependent metrics are rebuilt together by
 * updateMetrics whenever a getter receives a RenderStyle not equal to the one stored in lastKey.
 * Wrap permission is memoized separately in canWrap and combines the parent's answer with the
 * subclass's.
 */
package app.layout;

import java.util.List;

import app.item.LayoutItem;
import app.model.RenderStyle;
import app.text.NodeStyle;
import app.text.ParentNode;

public abstract class AbstractLayoutNode extends ParentNode {
    /**
     * When true, the next structural getter calls refreshCache; the field is public, so setting it
     * true forces a full rebuild on the next access.
     */
    public boolean needsRefresh;
    public List<LayoutItem> items;
    public boolean keepTogether;
    public boolean lastOnLine;
    public boolean startsParagraph;
    public boolean endsParagraph;
    public int itemCount;
    /**
     * Nearest ContainerNode above this node, resolved once at construction and fixed afterwards.
     */
    public final ContainerNode owner;
    /**
     * Style the metric fields were last computed for; it is null until the first metric getter
     * runs, so that first call always computes.
     */
    public RenderStyle lastKey;
    public int startOffset;
    public int leftMargin;
    public int rightOffset;
    public int topOffset;
    /**
     * Memoized result of allowsWrap; null means it has not been computed yet.
     */
    public Boolean canWrap;
    public int lineHeight;
    public int baseline;
    public int widthOffset;
    public int spacing;
    public int totalWidth;

    public AbstractLayoutNode(ParentNode parent, NodeStyle style) {
        // A null style falls back to the parent's defaultStyle.
        super(parent, style == null ? parent.defaultStyle : style);
        this.needsRefresh = true;
        // A direct ContainerNode parent becomes the owner; otherwise the parent must be an
        // AbstractLayoutNode and its already resolved owner is inherited, so any other parent type
        // makes the cast throw ClassCastException.
        this.owner = (parent instanceof ContainerNode) ? (ContainerNode) parent : ((AbstractLayoutNode) parent).owner;
    }

    public final void refreshCache() {
        // Every structural value is recomputed in one pass, so they always describe the same
        // build.
        this.items = this.buildItems();
        this.keepTogether = this.isKeepTogether();
        this.lastOnLine = this.isLastOnLine();
        this.startsParagraph = this.startsParagraph();
        this.endsParagraph = this.endsParagraph();
        this.itemCount = this.countItems();
        // Cleared only after every subclass call returns; if one throws, the flag stays set and
        // the next getter retries the whole build.
        this.needsRefresh = false;
    }

    public final void updateMetrics(RenderStyle style) {
        this.lastKey = style;
        // Start offset is computed first because every other metric method receives it as an
        // argument.
        int startOffset = this.computeStartOffset(style);
        this.startOffset = startOffset;
        this.leftMargin = this.computeLeftMargin(style, startOffset);
        int startOffset2 = this.startOffset;
        this.rightOffset = this.computeRightOffset(style, startOffset2);
        this.topOffset = this.computeTopOffset(style, startOffset2);
        this.lineHeight = this.computeLineHeight(style, startOffset2);
        this.baseline = this.computeBaseline(style, startOffset2);
        this.widthOffset = this.computeWidthOffset(style, startOffset2);
        this.spacing = this.computeSpacing(style, startOffset2);
        this.totalWidth = this.computeTotalWidth(style, startOffset2);
    }

    @Override
    public final List<LayoutItem> getItems() {
        // Same lazy check in every structural getter: rebuild only when flagged, then return the
        // cached field.
        if (this.needsRefresh) {
            this.refreshCache();
        }
        return this.items;
    }

    @Override
    public final int getItemCount() {
        if (this.needsRefresh) {
            this.refreshCache();
        }
        return this.itemCount;
    }

    @Override
    public final boolean hasLastOnLine() {
        if (this.needsRefresh) {
            this.refreshCache();
        }
        return this.lastOnLine;
    }

    @Override
    public final boolean hasKeepTogether() {
        if (this.needsRefresh) {
            this.refreshCache();
        }
        return this.keepTogether;
    }

    @Override
    public final boolean hasEndsParagraph() {
        if (this.needsRefresh) {
            this.refreshCache();
        }
        return this.endsParagraph;
    }

    @Override
    public final boolean hasStartsParagraph() {
        if (this.needsRefresh) {
            this.refreshCache();
        }
        return this.startsParagraph;
    }

    @Override
    public final int getStartOffset(RenderStyle key) {
        // equals is called on the argument, so a null key throws NullPointerException, while a
        // null lastKey compares unequal and forces the first computation; each metric getter
        // repeats this pattern.
        if (!key.equals(this.lastKey)) {
            this.updateMetrics(key);
        }
        return this.startOffset;
    }

    @Override
    public final int getLeftMargin(RenderStyle key) {
        if (!key.equals(this.lastKey)) {
            this.updateMetrics(key);
        }
        return this.leftMargin;
    }

    @Override
    public final int getRightOffset(RenderStyle key) {
        if (!key.equals(this.lastKey)) {
            this.updateMetrics(key);
        }
        return this.rightOffset;
    }

    @Override
    public final int getTopOffset(RenderStyle key) {
        if (!key.equals(this.lastKey)) {
            this.updateMetrics(key);
        }
        return this.topOffset;
    }

    @Override
    public final int getLineHeight(RenderStyle key) {
        if (!key.equals(this.lastKey)) {
            this.updateMetrics(key);
        }
        return this.lineHeight;
    }

    @Override
    public final int getBaseline(RenderStyle key) {
        if (!key.equals(this.lastKey)) {
            this.updateMetrics(key);
        }
        return this.baseline;
    }

    @Override
    public final int getWidthOffset(RenderStyle key) {
        if (!key.equals(this.lastKey)) {
            this.updateMetrics(key);
        }
        return this.widthOffset;
    }

    @Override
    public final int getSpacing(RenderStyle key) {
        if (!key.equals(this.lastKey)) {
            this.updateMetrics(key);
        }
        return this.spacing;
    }

    @Override
    public final int getTotalWidth(RenderStyle key) {
        if (!key.equals(this.lastKey)) {
            this.updateMetrics(key);
        }
        return this.totalWidth;
    }

    @Override
    public boolean allowsWrap() {
        if (this.canWrap == null) {
            // Wrapping is allowed if the parent allows it or this node's canWrap() does; the
            // parent is asked first, so canWrap() is skipped when the parent already allows it,
            // and later calls reuse the cached value while the field is non-null.
            this.canWrap = Boolean.valueOf(this.parent.allowsWrap() || this.canWrap());
        }
        return this.canWrap;
    }

    /**
     * Subclass hooks: refreshCache calls the item and flag methods, and updateMetrics calls the
     * compute methods.
     */
    public abstract List<LayoutItem> buildItems();
    public abstract int computeStartOffset(RenderStyle style);
    public abstract int computeLeftMargin(RenderStyle style, int startOffset);
    public abstract int computeRightOffset(RenderStyle style, int startOffset);
    public abstract int computeTopOffset(RenderStyle style, int startOffset);
    public abstract int computeLineHeight(RenderStyle style, int startOffset);
    public abstract int computeBaseline(RenderStyle style, int startOffset);
    public abstract int computeWidthOffset(RenderStyle style, int startOffset);
    public abstract int computeSpacing(RenderStyle style, int startOffset);
    public abstract int computeTotalWidth(RenderStyle style, int startOffset);
    public abstract int countItems();
    public abstract boolean isLastOnLine();
    public abstract boolean isKeepTogether();
    public abstract boolean startsParagraph();
    public abstract boolean endsParagraph();
    public abstract boolean canWrap();
}
