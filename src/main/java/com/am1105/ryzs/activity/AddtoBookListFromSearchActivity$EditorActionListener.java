/*
 * Handles the search key on the search box. It reads the trimmed query and shows a hint when the
 * query is empty. Otherwise it hides the keyboard, records the query at the front of a
 * comma-separated history in the "search" preferences, and starts a book search whose results go
 * to SearchResultCallback.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.api.BookApi;
import app.util.AppContext;

import com.am1105.ryzs.R;

public class AddtoBookListFromSearchActivity$EditorActionListener implements TextView.OnEditorActionListener {

    public final AddtoBookListFromSearchActivity activity;

    public AddtoBookListFromSearchActivity$EditorActionListener(AddtoBookListFromSearchActivity addtoBookListFromSearchActivity) {
        this.activity = addtoBookListFromSearchActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Action 0 is IME_NULL, which a hardware Enter key sends, and 3 is IME_ACTION_SEARCH; any
        // other action falls through and returns false.
        if (actionId == 0 || actionId == 3) {
            // The search action runs with or without a key event.
            if (keyEvent != null || actionId == 3) {
                String searchKey = this.activity.searchBar.getText().toString().trim();
                if (TextUtils.isEmpty(searchKey)) {
                    this.activity.J(R.string.search_hint);
                } else {
                    ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 2);
                    // 记录搜索历史
                    AppContext appContext = AppContext.getInstance();
                    String history = appContext.context.getSharedPreferences("search", 0).getString("search", "");
                    // New history puts the query first: with history "b," a search for "a" stores
                    // "a,b,", and with empty history it stores "a,".
                    StringBuilder sb = new StringBuilder(searchKey).append("," + history);
                    // A term already present as a whole entry is not written again, so the list
                    // does not grow with repeats.
                    if (!TextUtils.isEmpty(searchKey) && !("," + history).contains("," + searchKey + ",")) {
                        // Adding a comma in front of history lets the first entry match too:
                        // ",a,b," contains ",a,", so searching "a" again leaves the history
                        // unchanged.
                        SharedPreferences.Editor edit = appContext.context.getSharedPreferences("search", 0).edit();
                        edit.putString("search", sb.toString());
                        edit.commit();
                    }
                    this.activity.H(R.string.searching);
                    BookApi.searchBooks(searchKey, null, -1, false, false, 199, 1, new SearchResultCallback(this.activity));
                }
                // Returning true consumes the action, whether or not the query was empty.
                return true;
            }
        }
        return false;
    }
}
