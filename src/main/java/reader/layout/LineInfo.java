/*
 * Mutable summary of one block of items: how many it holds, their summed width, the tallest height
 * and which item has it. clone, equals and hashCode all use exactly these four fields, so blocks
 * built from the same sizes compare equal and hash alike.
 */
package reader.layout;

/**
 * 表达一行的总体信息
 */
public class LineInfo {
    public int itemCount = 0;
    public int totalWidth = 0;
    public int maxHeight = 0;
    /**
     * -1 until accumulate records a first item.
     */
    public int maxHeightIndex = -1;

    @Override
    public Object clone() throws CloneNotSupportedException {
        LineInfo ret = new LineInfo();
        ret.itemCount = this.itemCount;
        ret.totalWidth = this.totalWidth;
        ret.maxHeight = this.maxHeight;
        ret.maxHeightIndex = this.maxHeightIndex;
        return ret;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || LineInfo.class != o.getClass())
            return false;

        LineInfo lineInfo = (LineInfo) o;

        if (itemCount != lineInfo.itemCount)
            return false;
        if (totalWidth != lineInfo.totalWidth)
            return false;
        if (maxHeight != lineInfo.maxHeight)
            return false;
        if (maxHeightIndex != lineInfo.maxHeightIndex)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = itemCount;
        result = 31 * result + totalWidth;
        result = 31 * result + maxHeight;
        result = 31 * result + maxHeightIndex;
        return result;
    }

    @Override
    public String toString() {
        return "Line{" +
                "itemCount=" + itemCount +
                ", totalWidth=" + totalWidth +
                ", maxHeight=" + maxHeight +
                ", maxHeightIndex=" + maxHeightIndex +
                '}';
    }
}
