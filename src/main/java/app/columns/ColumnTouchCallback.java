/*
 * Lets the user reorder column names by dragging them in a RecyclerView, with swiping turned off.
 * Each move swaps the two items in the adapter's list and tells the adapter. When the drag ends,
 * the whole list is saved under "save_current", provided sortActivity has been set.
 */
package app.columns;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.util.PrefStore;

/**
 * 栏目排序：长按拖动交换位置，松手后保存新的顺序（"save_current"）
 */
public class ColumnTouchCallback extends ItemTouchHelper.Callback {

    /**
     * 排序页面
     */
    public interface SortActivityRef {
        Context getApplicationContext();
    }

    /**
     * 栏目名列表的适配器
     */
    public interface SortAdapterHost {
        List<String> getData();

        void notifyItemMoved(int fromPosition, int toPosition);
    }

    public final SortAdapterHost adapter;
    public SortActivityRef sortActivity;

    public ColumnTouchCallback(SortAdapterHost adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Dragging works in all four directions. The swipe flags are 0, so ItemTouchHelper never
        // calls onSwiped.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // The list is changed in place before the adapter is notified, so the data and the rows on
        // screen move together. Returning true tells ItemTouchHelper the move was made.
        Collections.swap(adapter.getData(), from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (sortActivity != null) {
            // clearView runs when the dragged item is released. Without a sortActivity the new
            // order is kept in memory only.
            PrefStore.getInstance(sortActivity.getApplicationContext()).put("save_current", adapter.getData());
        }
    }
}
