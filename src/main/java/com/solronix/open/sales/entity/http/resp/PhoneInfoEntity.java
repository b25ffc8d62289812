/*
 * Holds one flow product: its number, price, size and a selected marker, all as strings with
 * getters only.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * A flow product for a phone number.
 */
public class PhoneInfoEntity {
    public String productNo;
    public String price;
    public String proNum;
    public String proUnit;
    /**
     * selected is text, so compare it with a string rather than reading it as a boolean.
     */
    public String selected;

    public String getProductNo() {
        return productNo;
    }

    public String getPrice() {
        return price;
    }

    public String getProNum() {
        return proNum;
    }

    public String getProUnit() {
        return proUnit;
    }

    public String getSelected() {
        return selected;
    }
}
