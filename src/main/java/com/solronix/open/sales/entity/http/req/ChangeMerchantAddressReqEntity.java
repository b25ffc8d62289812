/*
 * Carries a merchant address change request, holding a new address and a new complete address. The
 * base request adds the app, user, time and token fields.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * 变更商户地址请求封装
 */
public class ChangeMerchantAddressReqEntity extends HttpBaseReqEntity {
    /**
     * 新地址
     */
    public String newAddress;
    /**
     * 新的完整地址
     */
    public String newCompleteAddress;

    /**
     * Both values are stored as given, with no check for null or empty.
     */
    public ChangeMerchantAddressReqEntity(String newAddress, String newCompleteAddress) {
        this.newAddress = newAddress;
        this.newCompleteAddress = newCompleteAddress;
    }

    public String getNewAddress() {
        return newAddress;
    }

    public String getNewCompleteAddress() {
        return newCompleteAddress;
    }

    public void setNewAddress(String newAddress) {
        this.newAddress = newAddress;
    }

    public void setNewCompleteAddress(String newCompleteAddress) {
        this.newCompleteAddress = newCompleteAddress;
    }
}
