/*
 * Handles taps on the delete button in rows of the book list's new-items adapter. After a
 * repeat-tap guard it reads the tapped ShelfBook and shows a PermissionDialog asking for
 * confirmation. When the user allows with dialog position 0, the book is dropped from both
 * addedIds and the adapter's data, and the list is redrawn.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.BookListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog.PermissionDialog;
import app.font.Utils;
import app.model.ShelfResponse;

public class BookListDeleteClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    public final BookListActivity activity;

    public BookListDeleteClickListener(BookListActivity activity) {

        this.activity = activity;
    }
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Handle multiple clicks
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int i = view.getId();
        if (i == R.id.delBtn) {
            final ShelfResponse.ShelfPage.ShelfBook book = (ShelfResponse.ShelfPage.ShelfBook) activity.newAdapter.getData().get(position);
            PermissionDialog permissionNotificationDialog = new PermissionDialog(activity.r, "",
                    new StringBuilder("\u786e\u5b9a\u4ece\u4e66\u5355\u4e2d\u79fb\u9664\u300a")
                            .append(book.getBookName()).append("").toString(),
                    true, 0, new PermissionDialog.DialogListener() {
                @Override
                public void onDialogResult(int position, boolean isAllow) {
                    if (!isAllow) {
                        return;
                    }
                    if (position == 0) {
                        Integer id = book.getBookId();
                        // Removal happens only when the id is in addedIds; a book missing from it
                        // stays in the list, though the list is still refreshed.
                        if (activity.addedIds.contains(id)) {
                            activity.addedIds.remove(id);
                            activity.newAdapter.getData().remove(book);

                        }
                        activity.newAdapter.notifyDataSetChanged();
                    }
                }
            });
            permissionNotificationDialog.show();
        }
    }
}
