/*
 * Carries the package price reply as text: merchant and history status, a sign flag, two price
 * fields and a description, each returned as stored.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Price of the package to buy.
 */
public class QueryPackagePriceRespEntity {
    public String merchantStatus;
    public String historyStatus;
    public String needSign;
    /**
     * price and showPrice are kept side by side, and no getter derives one from the other.
     */
    public String price;
    public String showPrice;
    public String descStr;

    public String getMerchantStatus() {
        return merchantStatus;
    }

    public String getHistoryStatus() {
        return historyStatus;
    }

    public String getNeedSign() {
        return needSign;
    }

    public String getPrice() {
        return price;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public String getDescStr() {
        return descStr;
    }
}
