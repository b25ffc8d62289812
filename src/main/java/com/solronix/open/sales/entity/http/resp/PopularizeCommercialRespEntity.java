package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * Popularize commercial information: the merchants who signed up with this account's invite code.
 */
public class PopularizeCommercialRespEntity {
    public String count;
    /**
     * Stays null if the response had no list.
     */
    public List<ListBean> list;

    public String getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One merchant: a user's name, phone and creation time, and its review status as text ("75"
     * passed).
     */
    public static class ListBean extends UserListInfoRespEntity.InfoEntity {
        public String status;

        public String getStatus() {
            return status;
        }
    }
}
