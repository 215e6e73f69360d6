package app.balloon;

/**
 * The line between two rows of a list: one pixel high, in the given colour. (needed by
 * ThemedReadingView for the search results)
 */
public class RowDividerDrawable extends DividerDrawable {

    public RowDividerDrawable(int color) {
        paint.setColor(color);
        paint.setStrokeWidth(1f);
    }

    @Override
    public int getIntrinsicHeight() {
        return 1;
    }
}
