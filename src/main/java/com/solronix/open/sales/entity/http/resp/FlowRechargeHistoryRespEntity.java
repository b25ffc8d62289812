package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * A page of flow recharge orders.
 */
public class FlowRechargeHistoryRespEntity {
    public List<FlowRechargeHistoryEntity> list;

    public List<FlowRechargeHistoryEntity> getList() {
        return list;
    }
}
