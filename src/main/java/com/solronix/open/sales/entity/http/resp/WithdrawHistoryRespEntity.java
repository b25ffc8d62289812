/*
 * Wraps the WithdrawHistoryEntity rows in one list field, which is null until assigned.
 */
package com.solronix.open.sales.entity.http.resp;

import com.solronix.open.sales.entity.http.WithdrawHistoryEntity;

import java.util.List;

/**
 * A page of withdrawals.
 */
public class WithdrawHistoryRespEntity {
    public List<WithdrawHistoryEntity> list;

    public List<WithdrawHistoryEntity> getList() {
        return list;
    }
}
