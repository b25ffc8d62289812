/*
 * The rows sit one level down: records wraps the list, so callers go through getRecords and then
 * getList, checking each for null.
 */
package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * A page of recharges.
 */
public class RechargeHistoryRespEntity {
    public Records records;

    public Records getRecords() {
        return records;
    }

    public static class Records {
        public List<RechargeHistoryEntity> list;

        public List<RechargeHistoryEntity> getList() {
            return list;
        }
    }
}
