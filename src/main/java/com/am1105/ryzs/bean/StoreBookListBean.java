package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the curated book list request: the list's name and introduction and its books.
 */
public class StoreBookListBean implements Serializable {

    public StoreBookList data;

    public static class StoreBookList implements Serializable {

        public String name;
        public String mono;
        public List<StoreBook> bookList;
    }

    /**
     * type is the resource type (1 e-book, 2 audio, 3 video, 4 AR); authorNames may end with a
     * comma.
     */
    public static class StoreBook implements Serializable {

        public Integer id;
        public String name;
        public String imageUrl;
        public Integer type;
        public String authorNames;
        public String recommendationSentence;
    }
}
