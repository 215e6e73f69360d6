/*
 * Opens the full listing for one column by starting ResLibOpenAllActivity through the host. The
 * column object is attached as the extra under Intent.EXTRA_INTENT, which is the key the receiving
 * side must read it from.
 */
package app.bookshelf;

import android.content.Intent;
import android.view.View;

import com.am1105.ryzs.activity.ResLibOpenAllActivity;
import com.am1105.ryzs.bean.ChildColumnBean;

public class ColumnOpenAllListener implements View.OnClickListener {
    public final ChildColumnFragment host;
    public final ChildColumnBean.DataDTO.ChildColumn column;

    public ColumnOpenAllListener(ChildColumnFragment host, ChildColumnBean.DataDTO.ChildColumn column) {
        this.host = host;
        this.column = column;
    }

    @Override
    public void onClick(View v) {
        host.toActivity( new Intent(host.activity, ResLibOpenAllActivity.class).putExtra(Intent.EXTRA_INTENT, column));
    }
}
