package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the author detail request: the author's name and introduction and the books they
 * wrote, read or translated.
 */
public class AuthorDetailBean implements Serializable {

    private AuthorDetail data;

    public AuthorDetail getData() {
        return data;
    }

    public void setData(AuthorDetail data) {
        this.data = data;
    }

    public static class AuthorDetail implements Serializable {

        private String name;
        private String memo;
        private List<AuthorBookItem> bookList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public List<AuthorBookItem> getBookList() {
            return bookList;
        }

        public void setBookList(List<AuthorBookItem> bookList) {
            this.bookList = bookList;
        }

        /**
         * One book of the author. type is the resource type (1 e-book, 2 audio, 3 video, 4 AR),
         * null when the server leaves it out.
         */
        public static class AuthorBookItem implements Serializable {

            private int id;
            private String name;
            private String cover;
            public Integer type;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
        }
    }
}
