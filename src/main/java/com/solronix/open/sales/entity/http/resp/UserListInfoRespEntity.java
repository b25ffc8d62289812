/*
 * Wraps a list of InfoEntity rows, each holding a user name, phone and creation time, and the list
 * is null until assigned.
 */
package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * The merchant's users.
 */
public class UserListInfoRespEntity {
    public List<InfoEntity> infoList;

    public List<InfoEntity> getInfoList() {
        return infoList;
    }

    /**
     * PopularizeCommercialRespEntity.ListBean extends this class, so changes here reach that class
     * too.
     */
    public static class InfoEntity {
        public String userName;
        public String phone;
        public String createTime;

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
