/*
 * Wraps the running memberships two levels deep, as data.memberList. Either level can be null, so
 * readers check both before iterating. Each Member gives its type and its time window.
 */
package com.am1105.ryzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the membership request: the user's memberships that are still running.
 */
public class MemberBean implements Serializable {

    /**
     * Null when the reply has no data object.
     */
    private MemberData data;

    public MemberData getData() {
        return data;
    }

    public void setData(MemberData data) {
        this.data = data;
    }

    public static class MemberData implements Serializable {

        /**
         * Null or empty when the user holds no membership that is still running.
         */
        private List<Member> memberList;

        public List<Member> getMemberList() {
            return memberList;
        }

        public void setMemberList(List<Member> memberList) {
            this.memberList = memberList;
        }
    }

    /**
     * memberType 1 member, 2 super member, 3 super family member; times are
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static class Member implements Serializable {

        /**
         * Boxed, so a missing type is null rather than 0, which is no listed type.
         */
        private Integer memberType;
        private String beginTime;
        /**
         * Same pattern as beginTime, so the two strings compare in time order with compareTo.
         */
        private String endTime;

        public Integer getMemberType() {
            return memberType;
        }

        public void setMemberType(Integer memberType) {
            this.memberType = memberType;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
