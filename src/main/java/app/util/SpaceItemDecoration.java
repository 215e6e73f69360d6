/*
 * Adds spacing around RecyclerView items, converting each dp value to pixels through
 * AppUtils.dpToPx on every call.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距（dp）：左右各留 horizontal 的一半，下方留 vertical，整个列表上方留 top
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final float horizontal;
    public final float vertical;
    public final float top;

    public SpaceItemDecoration(float horizontal, float vertical, float top) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each give half, so adjacent items end up horizontal dp apart; for
        // example, 10 dp gives 5 dp on each side.
        int half = AppUtils.dpToPx(view.getContext(), horizontal / 2);
        outRect.left = half;
        outRect.right = half;
        outRect.bottom = AppUtils.dpToPx(view.getContext(), vertical);
        // Only adapter position 0 gets top space; the other rows keep the zero top that
        // RecyclerView sets before calling.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = AppUtils.dpToPx(view.getContext(), top);
        }
    }
}
