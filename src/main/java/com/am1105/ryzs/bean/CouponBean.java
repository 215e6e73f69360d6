/*
 * Wraps one status page of coupons. The status is fixed by the request, so every item in a reply
 * shares it. Each item carries its amount and validity window as raw strings and boxed numbers.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the coupon list request for one status (0 valid, 1 used, 2 expired).
 */
public class CouponBean implements Serializable {

    /**
     * Null when the reply has no data.
     */
    private List<CouponItem> data;

    public List<CouponItem> getData() {
        return data;
    }

    public void setData(List<CouponItem> data) {
        this.data = data;
    }

    /**
     * Times are "yyyy-MM-dd HH:mm:ss" strings as the server sends them.
     */
    public static class CouponItem implements Serializable {

        private String name;
        /**
         * Boxed, so null stands for an amount the server left out; unboxing it unchecked throws.
         */
        private Integer couponMoney;
        /**
         * Should match the status the list was requested with; it is boxed and may be null.
         */
        private Integer status;
        /**
         * The fields run fixed width from year to second, so String.compareTo orders two of these
         * by time; parsing needs SimpleDateFormat with the same pattern.
         */
        private String effectiveTimeBegin;
        private String effectiveTimeEnd;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(Integer couponMoney) {
            this.couponMoney = couponMoney;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getEffectiveTimeBegin() {
            return effectiveTimeBegin;
        }

        public void setEffectiveTimeBegin(String effectiveTimeBegin) {
            this.effectiveTimeBegin = effectiveTimeBegin;
        }

        public String getEffectiveTimeEnd() {
            return effectiveTimeEnd;
        }

        public void setEffectiveTimeEnd(String effectiveTimeEnd) {
            this.effectiveTimeEnd = effectiveTimeEnd;
        }
    }
}
