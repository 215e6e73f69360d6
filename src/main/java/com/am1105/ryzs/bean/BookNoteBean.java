/*
 * Serializable response shape that groups notes by book. The top level holds status, message and a
 * list of per-book groups. Each group holds a book's name, cover and id plus its list of note
 * items. Each note item repeats the book's name, cover and id, next to its own id, user id,
 * datetimes, catalog fields, text and note. Every accessor only reads or writes its own field, so
 * nothing keeps a group's book fields in step with the copies stored inside its items.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

public class BookNoteBean implements Serializable {
    private String status;
    private String msg;
    private List<BookNoteOfBook> data;

    /**
     * Returns the live list reference, not a copy, so changes made through it change this bean.
     */
    public List<BookNoteOfBook> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<BookNoteOfBook> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Book-level group. No default list is ever created, so notesList may be null or empty, and
     * code that iterates it must handle both cases.
     */
    public static class BookNoteOfBook implements Serializable {

        private String bookName;
        private String bookCover;
        private Integer bookId;
        private List<BookNoteItem> notesList;

        public String getBookCover() {
            return bookCover;
        }

        public Integer getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public List<BookNoteItem> getNotesList() {
            return notesList;
        }

        public void setBookCover(String bookCover) {
            this.bookCover = bookCover;
        }

        public void setBookId(Integer bookId) {
            this.bookId = bookId;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public void setNotesList(List<BookNoteItem> notesList) {
            this.notesList = notesList;
        }

        /**
         * A single note. It is a static nested class, so it can be built without an enclosing
         * BookNoteOfBook instance.
         */
        public static class BookNoteItem implements Serializable {

            /**
             * Both datetimes are stored as plain strings and are never parsed here.
             */
            private String createDatetime;

            private String modifyDatetime;

            private String bookName;

            private String bookCover;

            private Integer userId;

            private Integer id;

            /**
             * epubCatalogId is a String while the other ids are Integer, so it cannot be compared
             * or converted the same way.
             */
            private String epubCatalogId;

            private String catalogName;

            /**
             * epubText and notes are two separate strings, and each setter stores its value
             * exactly as given.
             */
            private String epubText;

            private Integer bookId;

            private String notes;

            public String getBookCover() {
                return bookCover;
            }

            public Integer getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }


            public String getCatalogName() {
                return catalogName;
            }

            public String getCreateDatetime() {
                return createDatetime;
            }

            public String getEpubCatalogId() {
                return epubCatalogId;
            }

            public String getEpubText() {
                return epubText;
            }

            public Integer getId() {
                return id;
            }

            public String getModifyDatetime() {
                return modifyDatetime;
            }

            public String getNotes() {
                return notes;
            }


            public Integer getUserId() {
                return userId;
            }

            public void setBookCover(String bookCover) {
                this.bookCover = bookCover;
            }

            public void setBookId(Integer bookId) {
                this.bookId = bookId;
            }

            public void setBookName(String bookName) {
                this.bookName = bookName;
            }

            public void setCatalogName(String catalogName) {
                this.catalogName = catalogName;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }

            public void setEpubCatalogId(String epubCatalogId) {
                this.epubCatalogId = epubCatalogId;
            }

            public void setEpubText(String epubText) {
                this.epubText = epubText;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setModifyDatetime(String modifyDatetime) {
                this.modifyDatetime = modifyDatetime;
            }

            public void setNotes(String notes) {
                this.notes = notes;
            }
            public void setUserId(Integer userId) {
                this.userId = userId;
            }
        }
    }
}
