/*
 * Carries a list of in-progress audit order rows, each a ListBean with five string fields. getList
 * and setList pass the same List reference in and out without copying, so a change made by one
 * caller is seen by every holder of this object.
 */
package com.solronix.open.sales.entity.http.resp;

import java.util.List;

public class QueryInProgressAuditOrdersRespEntity {

    /**
     * Nothing here initialises the list, so it stays null until setList runs or the field is
     * written directly.
     */
    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Because ListBean is a static nested class, it holds no reference to an outer instance and
     * can be created on its own.
     */
    public static class ListBean {

        public String backRecordId;
        public String cityName;
        /**
         * createTime is kept as a string, and no parsing or ordering happens here.
         */
        public String createTime;
        public String iccid;
        public String phone;

        public String getBackRecordId() {
            return backRecordId;
        }

        public void setBackRecordId(String backRecordId) {
            this.backRecordId = backRecordId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIccid() {
            return iccid;
        }

        public void setIccid(String iccid) {
            this.iccid = iccid;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
