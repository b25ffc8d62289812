package com.solronix.open.sales.entity.http.resp;

/**
 * Whether the merchant filled in the additional materials.
 */
public class MerchantAdditionalStatusRespEntity {
    public String fillStatus;

    public String getFillStatus() {
        return fillStatus;
    }
}
