/*
 * Keeps item sizes keyed by index and packs consecutive items into blocks, stored as LineInfo. A
 * block's summed width stays within maxWidth, and its item count stays within maxLinesPerBlock
 * when that is positive. Each size change first drops the block holding that index and every later
 * block. rebuildBlocks then repacks items, starting after those the remaining blocks already
 * cover. Nothing is done while maxWidth is zero or negative, and suspended stops block updates
 * while sizes are still stored.
 */
package reader.layout;

import android.graphics.Point;
import android.util.SparseArray;

/**
 * 缓存各项的宽高以及按行计算的汇总信息
 */
public class LineCache {

    public final int maxLinesPerBlock;
    public int maxWidth;

    public SparseArray<Point> sizes;

    public SparseArray<LineInfo> blocks;

    // 为true时不再更新行块缓存
    public boolean suspended = false;

    public LineCache(int maxLinesPerBlock, int maxWidth) {
        this.maxLinesPerBlock = maxLinesPerBlock;
        this.maxWidth = maxWidth;
        sizes = new SparseArray<Point>();
        blocks = new SparseArray<LineInfo>();
    }

    /**
     * Ties in height move maxHeightIndex to the later item: heights 20 then 20 leave it at the
     * second.
     */
    public final void accumulate(LineInfo line, Point point, int pos) {
        line.itemCount += 1;
        line.totalWidth += point.x;
        line.maxHeight = (point.y > line.maxHeight) ? point.y : line.maxHeight;
        if (point.y == line.maxHeight) {
            line.maxHeightIndex = pos;
        }
    }

    public void removeItems(int startAt, int count) {
        if (!isEnabled()) {
            return;
        }
        removeBlocksFrom(startAt);
        int startRem = startAt;
        // Clamps the count to the entries present: with 5 sizes, startAt 3 and count 4, two are
        // removed.
        int endAt = startAt + count > sizes.size() ? sizes.size() - startAt
                : count;
        for (int i = 0; i < endAt; i++) {
            sizes.remove(startRem + i);
        }
        rebuildBlocks();
    }

    public final void removeBlocksFrom(int startAt) {
        if (suspended) {
            return;
        }
        // An index past every block gives -1; the last block is then dropped so a new item can be
        // repacked into that possibly unfilled block.
        int blockToDel = findBlockIndex(startAt);
        LineInfo remLastLine = blocks.get(blockToDel, null);
        if (remLastLine == null) {
            if (blocks.size() > 0) {
                blocks.remove(blocks.size() - 1);
            }
        }
        for (LineInfo line = remLastLine; line != null; line = blocks.get(
                blockToDel, null)) {
            blocks.remove(blockToDel);
            blockToDel += 1;
        }
    }

    /**
     * Returns the block whose running item count first reaches pos + 1: with blocks of 2 and 1
     * items, positions 0 and 1 map to 0, 2 maps to 1 and 3 gives -1.
     */
    public int findBlockIndex(int pos) {
        if (!isEnabled()) {
            return -1;
        }
        int lineSum = 0;
        for (int i = 0; i < blocks.size(); i++) {
            LineInfo l_t = blocks.get(i);
            lineSum += l_t.itemCount;
            if (lineSum >= pos + 1) {
                return i;
            }
        }
        return -1;
    }

    public final void rebuildBlocks() {
        if (!isEnabled()) {
            return;
        }
        if (suspended) {
            return;
        }
        int totalItemCount = 0;
        for (int i = 0; i < blocks.size(); i++) {
            LineInfo info = blocks.get(i);
            totalItemCount += info.itemCount;
        }
        // Repacking resumes at the first item the kept blocks do not cover.
        totalItemCount = totalItemCount < sizes.size() ? totalItemCount : -1;
        Point point = sizes.get(totalItemCount, null);
        int blkIndex = blocks.size();
        LineInfo lastLine = findBlockIndex(totalItemCount) > -1 ? blocks
                .get(findBlockIndex(totalItemCount), null) : null;
        if (lastLine == null) {
            lastLine = new LineInfo();
        } else {
            blkIndex = findBlockIndex(totalItemCount);
        }
        int totalWidth = lastLine.totalWidth;
        int itemCount = 0;
        int i = totalItemCount;
        // With maxWidth 100, no block limit and widths 40, 50, 30, the first two sum to 90 and
        // share a block. Adding 30 would make 120, so block 0 is stored with 2 items and width 90,
        // and a new block starts with width 30.
        for (; point != null; i++) {
            totalWidth += point.x;
            itemCount++;
            if (totalWidth <= maxWidth) { // 当前行总长度没超过最大宽度
                if (maxLinesPerBlock <= 0) {
                    accumulate(lastLine, point, i);
                } else if (itemCount <= maxLinesPerBlock)
                    // 当前行在一块中不超过满行
                    accumulate(lastLine, point, i);
                else { // 当前块已超满行，下一块
                    blocks.put(blkIndex, lastLine);
                    lastLine = new LineInfo();
                    accumulate(lastLine, point, i);
                    totalWidth = point.x;
                    itemCount = 1;
                    blkIndex += 1;
                }
            } else { // 当前行总长度超过最大宽度，换新块
                if (lastLine.itemCount > 0) {
                    blocks.put(blkIndex, lastLine);
                    lastLine = new LineInfo();
                    blkIndex += 1;
                }
                accumulate(lastLine, point, i);
                totalWidth = point.x;
                itemCount = 1;
            }
            point = sizes.get(i + 1, null);
        }
        // The final, possibly partly filled block is stored after the loop.
        if (lastLine.itemCount > 0) {
            blocks.append(blkIndex, lastLine);
        }
    }

    public void putSize(int index, Point point) {
        if (!isEnabled()) {
            return;
        }
        Point current = sizes.get(index, null);
        if (current != null) {
            // An equal size leaves the blocks untouched.
            if (!sizes.get(index).equals(point)) { // 点项目发生变化时
                removeBlocksFrom(index); // 清除受影响的块并重建
                sizes.put(index, point);
                rebuildBlocks();
            }
        } else {
            removeBlocksFrom(index);
            sizes.put(index, point);
            rebuildBlocks();
        }
    }

    public boolean isEnabled() {
        return maxWidth > 0;
    }
}
