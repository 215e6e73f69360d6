/*
 * Handles the bookshelf request result for AddToBookListFromBookShelfActivity. It calls the
 * activity's A first. On success it parses a ShelfResponse, drops rows whose bookId appears in the
 * activity's intentData, and shows the rest in the activity's adapter with an empty view. On
 * failure the response text goes to the activity's K.
 */
package com.am1105.ryzs.activity;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.am1105.ryzs.R;

import app.font.Utils;
import app.model.ShelfResponse;

import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class BookShelfCallback implements ResultCallback {
    public final AddToBookListFromBookShelfActivity activity;

    public BookShelfCallback(AddToBookListFromBookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String response, Boolean success) {
        activity.A();
        if (success) {
            final ShelfResponse shelfResponse = Utils.parseJson(response, ShelfResponse.class);
            if (shelfResponse != null && shelfResponse.getData() != null && shelfResponse.getData().getRows() != null) {
                final List<ShelfResponse.ShelfPage.ShelfBook> rows = shelfResponse.getData().getRows();
                // intentData is a comma-separated id list, and each entry must parse as an integer
                // or parseInt throws. Rows are scanned from the end so that a removal does not
                // shift rows still to be checked. The i < rows.size() guard covers repeated ids:
                // with rows [5,7] and "7,7", i=1 removes 7 at j=0, and j=1 is then skipped because
                // 1 < 1 is false.
                if (!TextUtils.isEmpty(activity.intentData)) {
                    String[] split = activity.intentData.split(",");
                    List<String> otherList = new ArrayList<>();
                    for (String str : split) {
                        otherList.add(str);
                    }
                    for (int i = rows.size() - 1; i >= 0; i--) {
                        for (int j = 0; j < otherList.size(); j++) {
                            if (i < rows.size() && Integer.parseInt(otherList.get(j)) == rows.get(i).getBookId()) {
                                rows.remove(i);
                            }
                        }
                    }
                }
                activity.adapter.setNewData(rows);
                activity.adapter.setEmptyView(R.layout.view_no_book_add, (ViewGroup) activity.recyclerView.getParent());
            }
        } else {
            activity.K(response);
        }
    }
}
