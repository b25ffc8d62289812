/*
 * Holds one product option as six strings: product number, availability status, quantity, price,
 * unit and a default-selection flag. It can be built in one call by the six-argument constructor
 * or field by field through setters. productNo has a setter but no getter, so it is read from the
 * public field.
 */
package com.solronix.open.sales.entity.http;

/**
 * One product of the flow recharge grid. Amounts are in fen.
 */
public class RechargeEntity {
    public String productNo;
    /**
     * "0" 不可选
     */
    public String status;
    public String proNum;
    /**
     * Kept as text, so summing or sorting by price needs a parse that can fail on empty or
     * non-numeric values.
     */
    public String price;
    public String proUnit;
    /**
     * "1" 默认选中
     */
    public String selected;

    public RechargeEntity() {
    }

    /**
     * Assigns by position; with six string parameters a swapped pair compiles silently. Compare
     * the flag fields by string equality, for example "0".equals(status), not by reference.
     */
    public RechargeEntity(String productNo, String status, String proNum, String price, String proUnit, String selected) {
        this.productNo = productNo;
        this.status = status;
        this.proNum = proNum;
        this.price = price;
        this.proUnit = proUnit;
        this.selected = selected;
    }

    public String getStatus() {
        return status;
    }

    public String getProNum() {
        return proNum;
    }

    public String getPrice() {
        return price;
    }

    public String getProUnit() {
        return proUnit;
    }

    public String getSelected() {
        return selected;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProNum(String proNum) {
        this.proNum = proNum;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProUnit(String proUnit) {
        this.proUnit = proUnit;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
