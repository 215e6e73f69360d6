/*
 * Holds the saved agent intention as the server returns it. The outer object only wraps data.
 * BussniessItem carries the member type and quantity asked for, with contact, company and bank
 * details. Both classes are Serializable, so a parsed reply can be handed on whole, with the
 * nested item included. Each field is reached only through its getter and setter pair.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;

/**
 * Reply of the agent intention query: the business purchase request the user saved last, or null
 * data when there is none yet.
 */
public class BussniessBuyBean implements Serializable {

    /**
     * Null when the user has saved nothing yet, so a reader must check it before touching the
     * item.
     */
    private BussniessItem data;

    public BussniessItem getData() {
        return data;
    }

    public void setData(BussniessItem data) {
        this.data = data;
    }

    public static class BussniessItem implements Serializable {

        /**
         * Boxed, so a field the server leaves out stays null instead of reading as 0; unboxing a
         * null here throws a NullPointerException, so callers check it first.
         */
        private Integer memberType;
        /**
         * Boxed like memberType: null means no quantity was sent, which is not the same as 0.
         */
        private Integer buyNumber;
        /**
         * This and the string fields below are kept as sent, and any of them is null when the
         * reply leaves it out.
         */
        private String name;
        private String phone;
        private String address;
        private String companyName;
        private String taxNumber;
        private String companyAddress;
        private String companyTelphone;
        private String bankName;
        private String bankAccount;
        private String remark;

        public Integer getMemberType() {
            return memberType;
        }

        public void setMemberType(Integer memberType) {
            this.memberType = memberType;
        }

        public Integer getBuyNumber() {
            return buyNumber;
        }

        public void setBuyNumber(Integer buyNumber) {
            this.buyNumber = buyNumber;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getTaxNumber() {
            return taxNumber;
        }

        public void setTaxNumber(String taxNumber) {
            this.taxNumber = taxNumber;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public void setCompanyAddress(String companyAddress) {
            this.companyAddress = companyAddress;
        }

        public String getCompanyTelphone() {
            return companyTelphone;
        }

        public void setCompanyTelphone(String companyTelphone) {
            this.companyTelphone = companyTelphone;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
