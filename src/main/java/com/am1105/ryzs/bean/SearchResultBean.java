/*
 * Wraps one page of search hits as data.bookPageList.rows, using the shared book detail type, with
 * the total number of matches alongside.
 */
package com.am1105.ryzs.bean;

import app.model.BookDetailResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the search request: one page of matching books and the total number of matches.
 */
public class SearchResultBean implements Serializable {

    private SearchResult data;

    public SearchResult getData() {
        return data;
    }

    public void setData(SearchResult data) {
        this.data = data;
    }

    public static class SearchResult implements Serializable {

        /**
         * Public and without accessors; null when the reply leaves it out.
         */
        public BookPage bookPageList;
    }

    public static class BookPage implements Serializable {

        private List<BookDetailResponse.BookDetail> rows;
        /**
         * Counts every match, not just this page, so it can exceed the size of rows.
         */
        private int total;

        public List<BookDetailResponse.BookDetail> getRows() {
            return rows;
        }

        public void setRows(List<BookDetailResponse.BookDetail> rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
