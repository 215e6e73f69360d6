/*
 * Holds one column and one item, both fixed at construction. On any click it passes the item with
 * the column's content type to ChildColumnFragment.openItem, the same path that
 * DataItemClickListener takes.
 */
package app.bookshelf;

import android.view.View;

import com.am1105.ryzs.bean.ChildColumnBean;

public class DataItemTapListener implements View.OnClickListener {
    public final ChildColumnFragment host;
    public final ChildColumnBean.DataDTO.ChildColumn column;
    public final ChildColumnBean.DataDTO.ChildColumn.DataItem item;

    public DataItemTapListener(ChildColumnFragment host, ChildColumnBean.DataDTO.ChildColumn column, ChildColumnBean.DataDTO.ChildColumn.DataItem dataItem) {
        this.host = host;
        this.column = column;
        this.item = dataItem;
    }

    @Override
    public void onClick(View v) {
        ChildColumnFragment.openItem(host, column.getContentType(), item);
    }
}
