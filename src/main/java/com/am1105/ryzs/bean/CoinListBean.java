/*
 * Serializable response shape for a list of coin items, holding status, message and a list of
 * CoinItem entries. Each entry carries a name, ids, a price, counts and platform fields. Besides
 * the fields behind getters and setters, CoinItem has two public fields, memberType and isSelect,
 * that callers read and write directly.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

public class CoinListBean implements Serializable {
    private String status;
    private String msg;
    private List<CoinItem> data;

    /**
     * Returns the stored list reference itself, so changes made through it are visible in this
     * bean.
     */
    public List<CoinItem> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<CoinItem> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * One purchasable entry. Most numeric fields are boxed and may be null; payPrice is the only
     * primitive among them.
     */
    public static class CoinItem implements Serializable {

        private String name;
        /**
         * iosProductId and createTime are typed Object, so their runtime type is whatever the
         * populating code supplied, and readers must cast or inspect them.
         */
        private Object iosProductId;
        private Object createTime;
        /**
         * This item status is an Integer, while the outer response status is a String; they are
         * distinct fields.
         */
        private Integer status;
        /**
         * platformIncome is a boxed Double and can be null, so unboxing it without a check throws.
         */
        private Double platformIncome;
        private Integer hasCommission;
        private Integer type;
        private Integer id;
        private Integer unit;
        private Integer num;
        private String osType;
        /**
         * payPrice is a primitive int, so it reads as 0 when never set, and a zero price cannot be
         * told apart from a missing one.
         */
        private int payPrice;



        /**
         * memberType has no accessor and is boxed, so it stays null until a caller or deserializer
         * writes it.
         */
        public Integer memberType;


        /**
         * isSelect has no accessor and starts false. This class never changes it, so any selection
         * state comes from callers writing the field.
         */
        public boolean isSelect;


        public Object getCreateTime() {
            return createTime;
        }

        public Integer getHasCommission() {
            return hasCommission;
        }

        public Integer getId() {
            return id;
        }

        public Object getIosProductId() {
            return iosProductId;
        }

        public String getName() {
            return name;
        }

        public Integer getNum() {
            return num;
        }

        public String getOsType() {
            return osType;
        }

        public int getPayPrice() {
            return payPrice;
        }

        public Double getPlatformIncome() {
            return platformIncome;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getType() {
            return type;
        }

        public Integer getUnit() {
            return unit;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setHasCommission(Integer hasCommission) {
            this.hasCommission = hasCommission;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setIosProductId(Object iosProductId) {
            this.iosProductId = iosProductId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(Integer num) {
            this.num = num;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public void setPayPrice(int payPrice) {
            this.payPrice = payPrice;
        }

        public void setPlatformIncome(Double platformIncome) {
            this.platformIncome = platformIncome;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public void setUnit(Integer unit) {
            this.unit = unit;
        }
    }
}
