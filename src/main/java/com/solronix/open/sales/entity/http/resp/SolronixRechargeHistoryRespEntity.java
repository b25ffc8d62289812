package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * A page of phone recharge orders.
 */
public class SolronixRechargeHistoryRespEntity {
    public List<SolronixRechargeHistoryEntity> list;

    public List<SolronixRechargeHistoryEntity> getList() {
        return list;
    }
}
