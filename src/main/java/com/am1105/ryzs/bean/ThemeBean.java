/*
 * Models one topic: its description, its two prices, who may play it, and its audio items. The
 * outer object only wraps data. Theme holds the pricing and access flags that decide playback, and
 * each ThemeItem carries what one row shows plus its audio address. All three classes are
 * Serializable, so a topic can be handed on whole.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the topic detail request: the topic, its prices and the audio items it holds. status 1
 * is free to play; vipOwn means members get it.
 */
public class ThemeBean implements Serializable {

    /**
     * Null when the reply has no data.
     */
    private Theme data;

    public Theme getData() {
        return data;
    }

    public void setData(Theme data) {
        this.data = data;
    }

    public static class Theme implements Serializable {

        private Integer id;
        private String name;
        private String mono;
        private String imageUrl;
        /**
         * Boxed, so a missing price is null rather than 0; unboxing it unchecked throws a
         * NullPointerException.
         */
        private Integer normalPrice;
        /**
         * The members' price, read next to normalPrice; boxed like it, so it may be null.
         */
        private Integer vipPrice;
        /**
         * A plain boolean, so a missing flag reads as false.
         */
        private boolean vipOwn;
        /**
         * A plain int, so a missing status reads as 0, which is not the free value 1.
         */
        private int status;
        private List<ThemeItem> resList;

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

        public String getMono() {
            return mono;
        }

        public void setMono(String mono) {
            this.mono = mono;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Integer getNormalPrice() {
            return normalPrice;
        }

        public void setNormalPrice(Integer normalPrice) {
            this.normalPrice = normalPrice;
        }

        public Integer getVipPrice() {
            return vipPrice;
        }

        public void setVipPrice(Integer vipPrice) {
            this.vipPrice = vipPrice;
        }

        /**
         * Named getVipOwn rather than isVipOwn; bean tools that look for "is" on a boolean will
         * not match it.
         */
        public boolean getVipOwn() {
            return vipOwn;
        }

        public void setVipOwn(boolean vipOwn) {
            this.vipOwn = vipOwn;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Null or empty when the topic holds no items.
         */
        public List<ThemeItem> getResList() {
            return resList;
        }

        public void setResList(List<ThemeItem> resList) {
            this.resList = resList;
        }

        /**
         * One audio item: title, description, cover, labels and the address its audio is played
         * from.
         */
        public static class ThemeItem implements Serializable {

            private String name;
            private String memo;
            private String imageUrl;
            /**
             * A label string as the server sends it; any separators are left as they are.
             */
            private String labelNames;
            /**
             * Null when the server leaves it out, so check it before playing.
             */
            private String audioUrl;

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

            public String getAudioUrl() {
                return audioUrl;
            }

            public void setAudioUrl(String audioUrl) {
                this.audioUrl = audioUrl;
            }
        }
    }
}
