package com.solronix.open.sales.entity.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solronix.open.sales.entity.http.resp.FlowRechargeHistoryEntity;

/**
 * A row of the flow recharge history: itemType 0 is a month title, 1 a record.
 */
public class FlowRechargesItemEntity implements MultiItemEntity {
    public int itemType;
    public String monthLabel;
    public String timeStamp;
    public FlowRechargeHistoryEntity history;

    @Override
    public int getItemType() {
        return itemType;
    }
}
