package toc;

import app.reader4.NavNode;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A top-level row of the table of contents, which folds out to the entries under it.
 */
public class TocItem extends AbstractExpandableItem<TocItem.SubItem> implements MultiItemEntity {

    /**
     * An entry under a top-level row.
     */
    public static class SubItem implements MultiItemEntity {
        public String showName = "";
        public int depth = 0;
        public NavNode entry = null;

        @Override
        public int getItemType() {
            return 1;
        }
    }

    public String name = "";
    public int depth = 0;
    public NavNode entry = null;
    /**
     * Set when the row has entries under it, so it can fold out.
     */
    public boolean flagLeaf = false;
    public List<SubItem> itemList = null;

    @Override
    public int getItemType() {
        return 0;
    }
}
