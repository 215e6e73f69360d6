package reader;

import android.graphics.Rect;

import java.util.Comparator;

/**
 * Orders the rects of a text range as they are read: line by line from the top, left to right in a
 * line. Rects whose vertical centres lie within each other count as one line.
 */
public class RectComparator implements Comparator<Rect> {
    public final PageDrawable page;

    public RectComparator(PageDrawable page) {
        this.page = page;
    }

    @Override
    public int compare(Rect a, Rect b) {
        boolean sameLine = (a.centerY() >= b.top && a.centerY() <= b.bottom) || (b.centerY() >= a.top && b.centerY() <= a.bottom);
        if (!sameLine) {
            return a.top < b.top ? -1 : 1;
        }
        return Integer.compare(a.left, b.left);
    }
}
