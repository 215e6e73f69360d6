/*
 * Wraps one page of orders as data.rows. Each OrderItem gives the order number, time and product
 * name. Its price is read together with payType, which decides the unit.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the order list request: one page of the user's orders, newest first.
 */
public class OrderBean implements Serializable {

    private Order data;

    public Order getData() {
        return data;
    }

    public void setData(Order data) {
        this.data = data;
    }

    public static class Order implements Serializable {

        /**
         * One page only; null or empty past the last page.
         */
        private List<OrderItem> rows;

        public List<OrderItem> getRows() {
            return rows;
        }

        public void setRows(List<OrderItem> rows) {
            this.rows = rows;
        }

        /**
         * payType 3 is paid in coins, the others in yuan; fixedPrice is in that unit.
         */
        public static class OrderItem implements Serializable {

            private String orderNo;
            private String orderTime;
            private String commodityName;
            /**
             * A plain int, so a missing value reads as 0 and is shown in yuan. For example,
             * payType 3 with fixedPrice 50 means 50 coins, and payType 1 with 50 means 50 yuan.
             */
            private int payType;
            /**
             * Public with no getter; an int, so it holds whole units only.
             */
            public int fixedPrice;

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }

            public int getPayType() {
                return payType;
            }

            public void setPayType(int payType) {
                this.payType = payType;
            }
        }
    }
}
