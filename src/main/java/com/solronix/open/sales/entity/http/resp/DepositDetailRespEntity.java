/*
 * Wraps the deposit rows in one list. getList returns that list itself rather than a copy.
 */
package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * Deposit detail list.
 */
public class DepositDetailRespEntity {
    public List<DepositDetailListEntity> list;

    public List<DepositDetailListEntity> getList() {
        return list;
    }
}
