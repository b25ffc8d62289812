package com.solronix.open.sales.entity.http.resp;

/**
 * One row of the deposit detail list.
 */
public class DepositDetailListEntity {
}
