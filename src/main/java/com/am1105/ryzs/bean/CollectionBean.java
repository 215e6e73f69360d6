/*
 * Wraps the recent-learning list; each entry names a book, its type, cover and labels. The entries
 * are kept in the order the server sends them.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the recent-learning request: one entry per book the user opened, newest first.
 */
public class CollectionBean implements Serializable {

    /**
     * Null when the reply carries no data, so check it before iterating.
     */
    private List<CollectionItem> data;

    public List<CollectionItem> getData() {
        return data;
    }

    public void setData(List<CollectionItem> data) {
        this.data = data;
    }

    /**
     * dataType is the resource type (1 e-book, 2 audio, 3 video, 4 AR); labelNames may end with
     * a comma.
     */
    public static class CollectionItem implements Serializable {

        /**
         * A plain int, so a missing id reads as 0.
         */
        private int dataId;
        private String dataName;
        /**
         * Boxed, so a missing type is null; a switch on it unboxes and throws a
         * NullPointerException unless it is checked first.
         */
        private Integer dataType;
        private String imageUrl;
        /**
         * String.split(",") drops the empty piece after a trailing comma, so "a,b," gives two
         * labels; showing the raw string keeps the comma.
         */
        private String labelNames;

        public int getDataId() {
            return dataId;
        }

        public void setDataId(int dataId) {
            this.dataId = dataId;
        }

        public String getDataName() {
            return dataName;
        }

        public void setDataName(String dataName) {
            this.dataName = dataName;
        }

        public Integer getDataType() {
            return dataType;
        }

        public void setDataType(Integer dataType) {
            this.dataType = dataType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLabelNames() {
            return labelNames;
        }

        public void setLabelNames(String labelNames) {
            this.labelNames = labelNames;
        }
    }
}
