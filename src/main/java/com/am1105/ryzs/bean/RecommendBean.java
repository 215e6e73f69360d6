/*
 * Wraps the list of books recommended alongside the one being shown, each with its id, name and
 * cover.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the recommendation request: books like the one shown.
 */
public class RecommendBean implements Serializable {

    /**
     * Null when the reply has no data.
     */
    private List<Recommend> data;

    public List<Recommend> getData() {
        return data;
    }

    public void setData(List<Recommend> data) {
        this.data = data;
    }

    public static class Recommend implements Serializable {

        /**
         * Boxed, so an id the server leaves out is null rather than 0.
         */
        private Integer id;
        private String name;
        private String cover;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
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
