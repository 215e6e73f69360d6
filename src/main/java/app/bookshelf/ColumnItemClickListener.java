/*
 * Opens a tapped list item by looking it up in the column's own data list and handing it, along
 * with the column's content type, to ChildColumnFragment.openItem.
 */
package app.bookshelf;

import android.view.View;

import com.am1105.ryzs.bean.ChildColumnBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ColumnItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final ChildColumnFragment host;
    public final ChildColumnBean.DataDTO.ChildColumn column;

    public ColumnItemClickListener(ChildColumnFragment host, ChildColumnBean.DataDTO.ChildColumn column) {
        this.host = host;
        this.column = column;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
         // The position is used as an index into column.getDataList(), so that list must be the
         // one the clicked adapter displays.
         ChildColumnFragment.openItem(host, column.getContentType(), (ChildColumnBean.DataDTO.ChildColumn.DataItem) column.getDataList().get(position));

    }
}
