/*
 * An amount option with fee, discount, selected and status as Strings. Equality and hashing use
 * only fee, so two options with the same fee count as one in sets and lookups.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * A recharge amount (fen) with its discount; equal when the fee is equal.
 */
public class RechargeMoneyEntity {
    public String fee;
    public String discount;
    public String selected;
    public String status;

    /**
     * Compares fee alone and ignores discount, selected and status, so options that differ only in
     * those fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RechargeMoneyEntity)) {
            return false;
        }
        String otherFee = ((RechargeMoneyEntity) o).fee;
        return fee == null ? otherFee == null : fee.equals(otherFee);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same fee gives the same hash, and a null fee hashes to 0.
        return fee == null ? 0 : fee.hashCode();
    }

    public String getFee() {
        return fee;
    }

    public String getDiscount() {
        return discount;
    }

    public String getSelected() {
        return selected;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changing fee changes equals and hashCode, so don't change it while the object is held in a
     * HashSet or used as a HashMap key.
     */
    public void setFee(String fee) {
        this.fee = fee;
    }
}
