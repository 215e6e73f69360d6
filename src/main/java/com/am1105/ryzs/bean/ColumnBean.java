/*
 * Serializable response shape for a flat list of columns, holding status, message and a list of
 * Column records. Each Column carries ids, names, parent and modular references, per-kind counts,
 * a level, a sort value and a status. Every accessor only reads or writes its field, so the class
 * applies no validation, defaults or ordering. The list is returned in whatever order it was set.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

public class ColumnBean  implements Serializable {

    private String status;
    private String msg;
    private List<Column> data;

    /**
     * Returns the same list reference that was stored, not a copy.
     */
    public List<Column> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<Column> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Compared with ChildColumnBean.ChildColumn, this record adds modular and parent names, a
     * level and a status, and has no nested data list.
     */
    public static class Column implements Serializable {
        private String createTime;
        private Integer id;
        /**
         * iconImageUrl and displayType are typed Object here while source is Integer. In
         * ChildColumnBean.ChildColumn, source is Object, displayType is Integer and iconImageUrl
         * is String, so values cannot be copied between the two without conversion.
         */
        private Object iconImageUrl;
        private Integer activityCount;

        /**
         * modularId is a String, while the other ids in this record are Integer.
         */
        private String modularId;
        private String name;
        private Integer bannerCount;
        private Integer resourceCount;
        private Integer topicalCount;
        private Integer contentType;
        private String modularName;
        /**
         * parentColumnName is stored next to parentColumnId, but nothing keeps them in step:
         * setting one leaves the other unchanged.
         */
        private String parentColumnName;
        /**
         * level is boxed and may be null; the class never derives it from the parent fields.
         */
        private Integer level;
        private Object displayType;
        private Integer parentColumnId;
        private String remark;
        private Integer source;
        /**
         * sort is stored as given, and the class never orders data by it.
         */
        private Integer sort;
        /**
         * This column status is an Integer, while the response status above is a String.
         */
        private Integer status;

        public Integer getActivityCount() {
            return activityCount;
        }

        public Integer getBannerCount() {
            return bannerCount;
        }

        public Integer getContentType() {
            return contentType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Object getDisplayType() {
            return displayType;
        }

        public Object getIconImageUrl() {
            return iconImageUrl;
        }

        public Integer getId() {
            return id;
        }

        public Integer getLevel() {
            return level;
        }

        public String getModularId() {
            return modularId;
        }

        public String getModularName() {
            return modularName;
        }

        public String getName() {
            return name;
        }

        public Integer getParentColumnId() {
            return parentColumnId;
        }

        public String getParentColumnName() {
            return parentColumnName;
        }

        public String getRemark() {
            return remark;
        }

        public Integer getResourceCount() {
            return resourceCount;
        }

        public Integer getSort() {
            return sort;
        }

        public Integer getSource() {
            return source;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getTopicalCount() {
            return topicalCount;
        }

        public void setActivityCount(Integer activityCount) {
            this.activityCount = activityCount;
        }

        public void setBannerCount(Integer bannerCount) {
            this.bannerCount = bannerCount;
        }

        public void setContentType(Integer contentType) {
            this.contentType = contentType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDisplayType(Object displayType) {
            this.displayType = displayType;
        }

        public void setIconImageUrl(Object iconImageUrl) {
            this.iconImageUrl = iconImageUrl;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public void setModularId(String modularId) {
            this.modularId = modularId;
        }

        public void setModularName(String modularName) {
            this.modularName = modularName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentColumnId(Integer parentColumnId) {
            this.parentColumnId = parentColumnId;
        }

        public void setParentColumnName(String parentColumnName) {
            this.parentColumnName = parentColumnName;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setResourceCount(Integer resourceCount) {
            this.resourceCount = resourceCount;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

        public void setSource(Integer source) {
            this.source = source;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setTopicalCount(Integer topicalCount) {
            this.topicalCount = topicalCount;
        }
    }
}
