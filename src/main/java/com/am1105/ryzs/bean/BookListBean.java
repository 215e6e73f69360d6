/*
 * Mutable Serializable response shape made of a status string, a message string and a list of
 * named book lists. Each book list carries ids, datetime strings, a name and a list of shelf books
 * taken from the shelf response model. At both levels the getters return the stored references and
 * the setters store the given ones as they are, so callers share the same list objects rather than
 * copies.
 */
package com.am1105.ryzs.bean;

import app.model.ShelfResponse;

import java.io.Serializable;
import java.util.List;

public class BookListBean implements Serializable {
    private String status;
    private String msg;
    private List<BookList> data;

    public List<BookList> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<BookList> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Holds one named list. The id and userId fields are boxed Integer, so their getters can
     * return null, and unboxing that null into an int throws.
     */
    public static class BookList implements Serializable {

        private Integer id;

        private String createDatetime;

        private String modifyDatetime;

        private Integer userId;

        private String name;

        /**
         * Reuses the shelf book type from the shelf response model, so any change to that type
         * changes what this list holds.
         */
        private List<ShelfResponse.ShelfPage.ShelfBook> bookList;

        /**
         * memo and isStoreBooklist are public fields with no accessors; isStoreBooklist reads as
         * false until something sets it.
         */
        public String memo;
        public boolean isStoreBooklist;

        public List<ShelfResponse.ShelfPage.ShelfBook> getBookList() {
            return bookList;
        }

        public String getCreateDatetime() {
            return createDatetime;
        }

        public Integer getId() {
            return id;
        }

        public String getModifyDatetime() {
            return modifyDatetime;
        }

        public String getName() {
            return name;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setBookList(List<ShelfResponse.ShelfPage.ShelfBook> bookList) {
            this.bookList = bookList;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setModifyDatetime(String modifyDatetime) {
            this.modifyDatetime = modifyDatetime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }
    }
}
