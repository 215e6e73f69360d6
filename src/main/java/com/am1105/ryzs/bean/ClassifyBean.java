/*
 * Models the category tree as two fixed levels: a list of top levels, each holding its child list.
 * There is no deeper nesting. Both levels are Serializable, so a top level passed as an extra
 * carries its children and their selection flags with it.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the category tree request: the top-level categories, each with its children. A top
 * level travels to ClassifyActivity as a Serializable extra, children included. isSelect is
 * screen state, never sent by the server.
 */
public class ClassifyBean implements Serializable {

    /**
     * Null when the reply has no data; the order is the server's.
     */
    private List<ClassifyTopLevel> data;

    public List<ClassifyTopLevel> getData() {
        return data;
    }

    public void setData(List<ClassifyTopLevel> data) {
        this.data = data;
    }

    public static class ClassifyTopLevel implements Serializable {

        private int id;
        private String name;
        /**
         * A plain int, so a count the server leaves out reads as 0.
         */
        private int bookCount;
        private List<ClassifyChildLevel> childs;
        /**
         * Public and without accessors, unlike the fields around it.
         */
        public String imageUrl;
        /**
         * A new object starts at false, so nothing is selected until the screen sets it.
         */
        public boolean isSelect;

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

        public int getBookCount() {
            return bookCount;
        }

        public void setBookCount(int bookCount) {
            this.bookCount = bookCount;
        }

        public List<ClassifyChildLevel> getChilds() {
            return childs;
        }

        public void setChilds(List<ClassifyChildLevel> childs) {
            this.childs = childs;
        }
    }

    /**
     * parentId, level and bookCount are filled through their setters and have no getters in this
     * class.
     */
    public static class ClassifyChildLevel implements Serializable {

        private int id;
        private int parentId;
        private String name;
        private int level;
        private int bookCount;
        public boolean isSelect;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setBookCount(int bookCount) {
            this.bookCount = bookCount;
        }
    }
}
