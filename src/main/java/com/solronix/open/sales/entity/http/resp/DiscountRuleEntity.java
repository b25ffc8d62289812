package com.solronix.open.sales.entity.http.resp;

/**
 * Discount rule: amounts below upper (fen) get discount (thousandths).
 */
public class DiscountRuleEntity {
    public String upper;
    public String discount;

    public String getUpper() {
        return upper;
    }

    public String getDiscount() {
        return discount;
    }
}
