/*
 * Opens the tapped banner item through ChildColumnFragment.openItem, passing the column's content
 * type so the host decides how to open it.
 */
package app.bookshelf;

import com.am1105.ryzs.bean.ChildColumnBean;
import com.youth.banner.listener.OnBannerListener;

public class ColumnBannerClickListener implements OnBannerListener {
    public final ChildColumnFragment host;
    public final ChildColumnBean.DataDTO.ChildColumn column;

    public ColumnBannerClickListener(ChildColumnFragment host, ChildColumnBean.DataDTO.ChildColumn column) {
        this.host = host;
        this.column = column;
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        // Banner data must be a column DataItem; any other object makes this cast throw
        // ClassCastException.
        ChildColumnBean.DataDTO.ChildColumn.DataItem dataItem = (ChildColumnBean.DataDTO.ChildColumn.DataItem) data;
        ChildColumnFragment.openItem(host, column.getContentType(), dataItem);
    }
}
