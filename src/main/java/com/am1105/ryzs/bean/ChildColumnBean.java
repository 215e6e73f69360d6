/*
 * Serializable response shape for one page of child columns. The top level holds status, message
 * and a DataDTO. DataDTO holds paging counters and the rows. Each ChildColumn holds counts,
 * display settings, image URLs and a list of DataItem entries. Each DataItem describes one entry
 * through ids, names, image and video URLs, prices and text fields. Accessors only read or write
 * fields, so nothing here keeps the paging numbers consistent with the rows.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level envelope: status and msg are strings, and data is a single page object rather than a
 * list.
 */
public class ChildColumnBean implements Serializable {

    private String status;
    private String msg;
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Paging envelope. Every counter is a boxed Integer, so each one may be null and must be
     * checked before unboxing or arithmetic.
     */
    public static class DataDTO implements Serializable {

        private Integer currentPage;

        private Integer offset;

        private Integer pageSize;

        private Integer realSize;

        /**
         * rows and realSize are separate fields, and realSize is never derived from the size of
         * rows here.
         */
        private List<ChildColumn> rows;

        private Integer total;

        private Integer totalPage;

        public Integer getCurrentPage() {
            return currentPage;
        }

        public Integer getOffset() {
            return offset;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public Integer getRealSize() {
            return realSize;
        }

        public List<ChildColumn> getRows() {
            return rows;
        }

        public Integer getTotal() {
            return total;
        }

        public Integer getTotalPage() {
            return totalPage;
        }

        public void setCurrentPage(Integer currentPage) {
            this.currentPage = currentPage;
        }

        public void setOffset(Integer offset) {
            this.offset = offset;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public void setRealSize(Integer realSize) {
            this.realSize = realSize;
        }

        public void setRows(List<ChildColumn> rows) {
            this.rows = rows;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public void setTotalPage(Integer totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * One column within a page. Its per-kind counts are stored as given and are not recomputed
         * from dataList.
         */
        public static class ChildColumn implements Serializable {
            private Integer activityCount;

            private Integer bannerCount;

        private Integer contentType;

        private List<DataItem> dataList;

        private Integer displayType;

        private Integer id;

        private String name;

        private Integer parentColumnId;

        private String remark;

        private Integer resourceCount;

        private Integer sort;

        /**
         * source is typed Object, so its runtime type depends on whatever populated it, and
         * callers must inspect or cast it.
         */
        private Object source;

        private Integer topicalCount;

        /**
         * imageUrl and iconImageUrl2 are public fields, while iconImageUrl is private behind a
         * getter and setter, so the icon values are reached in two different ways.
         */
        public String imageUrl;
        private String iconImageUrl;
        public String iconImageUrl2;

        public Integer getActivityCount() {
            return activityCount;
        }

        public Integer getBannerCount() {
            return bannerCount;
        }

        public Integer getContentType() {
            return contentType;
        }

        public List<DataItem> getDataList() {
            return dataList;
        }

        public Integer getDisplayType() {
            return displayType;
        }

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getParentColumnId() {
            return parentColumnId;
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

        public Object getSource() {
            return source;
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

        public void setDataList(List<DataItem> dataList) {
            this.dataList = dataList;
        }

        public void setDisplayType(Integer displayType) {
            this.displayType = displayType;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentColumnId(Integer parentColumnId) {
            this.parentColumnId = parentColumnId;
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

        public void setSource(Object source) {
            this.source = source;
        }

        public void setTopicalCount(Integer topicalCount) {
            this.topicalCount = topicalCount;
        }

        public String getIconImageUrl() {
            return iconImageUrl;
        }

        public void setIconImageUrl(String iconImageUrl) {
            this.iconImageUrl = iconImageUrl;
        }



        /**
         * One entry of a column. Unlike the boxed fields of ChildColumn, columnId, dataId,
         * dataType, id and sort are primitive ints and read as 0 when never set.
         */
        public static class DataItem implements Serializable {
            private String classifyNames;

            private int columnId;

            private String createTime;

            private int dataId;

            private String dataImgUrl;

            private String dataName;

            private int dataType;

            private int id;

            private String label;

            private int sort;

            private String videoUrl;
            /**
             * These public fields have no accessors and are read and written directly.
             */
            public String memo;
            public String shortName;
            /**
             * bookVip is boxed and may be null, unlike type, normalPrice and vipPrice, which
             * default to 0.
             */
            public Integer bookVip;
            public int type;
            public int normalPrice;
            public int vipPrice;
            public String recommendationSentence;
            public String recommendationWord;
            public String anchorNames;
            public String authorNames;

            public String getClassifyNames() {
                return classifyNames;
            }

            public int getColumnId() {
                return columnId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getDataId() {
                return dataId;
            }

            public String getDataImgUrl() {
                return dataImgUrl;
            }

            public String getDataName() {
                return dataName;
            }

            public int getDataType() {
                return dataType;
            }

            public int getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }

            public int getSort() {
                return sort;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setClassifyNames(String classifyNames) {
                this.classifyNames = classifyNames;
            }

            public void setColumnId(int columnId) {
                this.columnId = columnId;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setDataId(int dataId) {
                this.dataId = dataId;
            }

            public void setDataImgUrl(String dataImgUrl) {
                this.dataImgUrl = dataImgUrl;
            }

            public void setDataName(String dataName) {
                this.dataName = dataName;
            }

            public void setDataType(int dataType) {
                this.dataType = dataType;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

        }
    }
}

}
