/*
 * Wraps the user's search keywords, one per item, kept in the order the server sends them.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the search history request: the user's last keywords, newest first.
 */
public class SearchHistoryBean implements Serializable {

    /**
     * Null or empty when the user has no history.
     */
    private List<SearchHistoryItem> data;

    public List<SearchHistoryItem> getData() {
        return data;
    }

    public void setData(List<SearchHistoryItem> data) {
        this.data = data;
    }

    public static class SearchHistoryItem implements Serializable {

        private String searchKeyword;

        public String getSearchKeyword() {
            return searchKeyword;
        }

        public void setSearchKeyword(String searchKeyword) {
            this.searchKeyword = searchKeyword;
        }
    }
}
