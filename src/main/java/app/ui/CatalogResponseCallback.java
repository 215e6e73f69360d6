/*
 * Handles the catalog request result: A() runs first on every outcome, and only a successful
 * response with non-null data replaces the activity's bookItem before R() is called.
 */
package app.ui;

import app.font.Utils;
import app.model.BookDetailResponse;
import app.callback.ResultCallback;
import com.am1105.ryzs.activity.CatalogActivity;

public class CatalogResponseCallback implements ResultCallback {
    public final CatalogActivity activity;

    public CatalogResponseCallback(CatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int i, String s, Boolean aBoolean) {
        activity.A();
        if (aBoolean) {
            final BookDetailResponse resp = Utils.parseJson(s, BookDetailResponse.class);
            if (resp.getData() != null) {
                // Assigned before R() so that call sees the new data.
                activity.bookItem = resp.getData();
                activity.R();
            }
        }
    }
}
