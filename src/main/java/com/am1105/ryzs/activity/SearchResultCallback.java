/*
 * Handles the search request result for AddtoBookListFromSearchActivity. On success it parses a
 * SearchResultBean and, when the book page has rows, converts each BookDetail into a shelf item
 * with parseBookShelfItem and replaces the adapter's data with them. On failure the response text
 * goes to the activity's K.
 */
package com.am1105.ryzs.activity;

import android.view.ViewGroup;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.SearchResultBean;

import app.font.Utils;
import app.model.BookDetailResponse;
import app.model.ShelfResponse;

import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchResultCallback implements ResultCallback {
    public final AddtoBookListFromSearchActivity activity;

    public SearchResultCallback(AddtoBookListFromSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String response, Boolean success) {
        activity.A();
        if (success) {
            final SearchResultBean searchHomeResult = Utils.parseJson(response, SearchResultBean.class);
            if (searchHomeResult != null && searchHomeResult.getData() != null) {
                if (searchHomeResult.getData().bookPageList != null) {
                    // A missing or empty row list leaves the adapter's current data as it was.
                    if (searchHomeResult.getData().bookPageList.getRows() != null && searchHomeResult.getData().bookPageList.getRows().size() > 0) {
                        List<BookDetailResponse.BookDetail> bookPageList = searchHomeResult.getData().bookPageList.getRows();
                        // searchResults is reset to an empty list here and is not filled by this
                        // method.
                        activity.searchResults = new ArrayList();
                        activity.adapter.getData().clear();
                        final List<ShelfResponse.ShelfPage.ShelfBook> bookDetails = new ArrayList<>();
                        for (BookDetailResponse.BookDetail bookDetail : bookPageList) {
                            bookDetails.add(bookDetail.parseBookShelfItem());
                        }
                        activity.adapter.setNewData(bookDetails);
                    }
                }
            }
            // The empty view is set on every successful response, even when parsing yields
            // nothing.
            activity.adapter.setEmptyView(R.layout.view_no_search_data, (ViewGroup) activity.recyclerView.getParent());
        } else {
            activity.K(response);
        }
    }
}
