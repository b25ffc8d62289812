package com.solronix.open.sales.entity.http.resp;

/**
 * Payment QR code for an order.
 */
public class UserPayRespEntity {
    public String imgUrl;
    public String account;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAccount() {
        return account;
    }
}
