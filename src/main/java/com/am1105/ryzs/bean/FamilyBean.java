/*
 * Response shape for a list of family entries, holding status, message and a list of FamilyItem
 * records. Each record holds an id, datetime strings and two parallel sets of user id, name and
 * head image, one prefixed vvif and one prefixed vvip. Accessors only read or write fields.
 */
package com.am1105.ryzs.bean;

import java.util.List;

/**
 * Neither this class nor FamilyItem implements Serializable, unlike the other beans in this
 * package, so Java serialization of either one throws NotSerializableException.
 */
public class FamilyBean {


    private String status;
    private String msg;
    private List<FamilyItem> data;

    public List<FamilyItem> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<FamilyItem> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One entry. Its ids are boxed Integer and may be null.
     */
    public static class FamilyItem {

        private String createDatetime;

        private Integer id;

        /**
         * startTime is a public field with no accessors, while the other datetimes are private
         * behind getters and setters. All of them are kept as unparsed strings.
         */
        public String startTime;

        private String validtoDatetime;

        /**
         * The vvif fields and the vvip fields below mirror each other. Each setter changes only
         * one side, so callers must set both sides themselves.
         */
        private String vvifUserHeadImage;

        private Integer vvifUserId;

        private String vvifUserName;

        private String vvipUserHeadImage;

        private Integer vvipUserId;

        private String vvipUserName;

        public String getCreateDatetime() {
            return createDatetime;
        }

        public Integer getId() {
            return id;
        }

        public String getValidtoDatetime() {
            return validtoDatetime;
        }

        public String getVvifUserHeadImage() {
            return vvifUserHeadImage;
        }

        public Integer getVvifUserId() {
            return vvifUserId;
        }

        public String getVvifUserName() {
            return vvifUserName;
        }

        public String getVvipUserHeadImage() {
            return vvipUserHeadImage;
        }

        public Integer getVvipUserId() {
            return vvipUserId;
        }

        public String getVvipUserName() {
            return vvipUserName;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setValidtoDatetime(String validtoDatetime) {
            this.validtoDatetime = validtoDatetime;
        }

        public void setVvifUserHeadImage(String vvifUserHeadImage) {
            this.vvifUserHeadImage = vvifUserHeadImage;
        }

        public void setVvifUserId(Integer vvifUserId) {
            this.vvifUserId = vvifUserId;
        }

        public void setVvifUserName(String vvifUserName) {
            this.vvifUserName = vvifUserName;
        }

        public void setVvipUserHeadImage(String vvipUserHeadImage) {
            this.vvipUserHeadImage = vvipUserHeadImage;
        }

        public void setVvipUserId(Integer vvipUserId) {
            this.vvipUserId = vvipUserId;
        }

        public void setVvipUserName(String vvipUserName) {
            this.vvipUserName = vvipUserName;
        }

    }
}
