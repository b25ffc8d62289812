package com.solronix.open.sales.entity.http.resp;

/**
 * Payment state of an order.
 */
public class UserPayStatusRespEntity {
    public String status;

    public String getStatus() {
        return status;
    }
}
