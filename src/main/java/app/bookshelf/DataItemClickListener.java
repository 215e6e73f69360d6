/*
 * Click handler bound to one column item at construction. A click forwards that item and the
 * column's content type to ChildColumnFragment.openItem, whichever view was clicked.
 */
package app.bookshelf;

import android.view.View;

import com.am1105.ryzs.bean.ChildColumnBean;

public class DataItemClickListener implements View.OnClickListener {
    public final ChildColumnFragment host;
    public final ChildColumnBean.DataDTO.ChildColumn column;
    public final ChildColumnBean.DataDTO.ChildColumn.DataItem item;

    public DataItemClickListener(ChildColumnFragment host, ChildColumnBean.DataDTO.ChildColumn column, ChildColumnBean.DataDTO.ChildColumn.DataItem dataItem) {
        this.host = host;
        this.column = column;
        item = dataItem;
    }

    @Override
    public void onClick(View v) {
        ChildColumnFragment.openItem(host, column.getContentType(), item);
    }
}
