/*
 * Serializable response shape for a list of messages, holding status, message and a list of
 * MessageItem entries. Each entry has titles, body text, timestamps, a status and a pair of
 * execute type and execute URL. Accessors only read or write fields.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

public class MessageBean implements Serializable {

    private String status;
    private String msg;
    private List<MessageItem> data;

    public List<MessageItem> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<MessageItem> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One message. Its id and status are boxed and can be null, unlike executeType.
     */
    public static class MessageItem implements Serializable {
        private String createTime;

        /**
         * executeType is a primitive int, so it reads as 0 when never set.
         */
        private int executeType;

        /**
         * executeUrl is a plain string stored next to executeType, and nothing here checks that a
         * URL is present for a given type.
         */
        private String executeUrl;

        private Integer id;

        private String mainTitle;

        private String message;

        /**
         * readTime is typed Object, unlike createTime, which is a String, so readers must inspect
         * or cast it and handle null when it is unset.
         */
        private Object readTime;

        private Integer status;

        private String subTitle;

        public String getCreateTime() {
            return createTime;
        }

        public int getExecuteType() {
            return executeType;
        }

        public String getExecuteUrl() {
            return executeUrl;
        }

        public Integer getId() {
            return id;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public String getMessage() {
            return message;
        }

        public Object getReadTime() {
            return readTime;
        }

        public Integer getStatus() {
            return status;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setExecuteType(int executeType) {
            this.executeType = executeType;
        }

        public void setExecuteUrl(String executeUrl) {
            this.executeUrl = executeUrl;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setReadTime(Object readTime) {
            this.readTime = readTime;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }
}
