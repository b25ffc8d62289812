/*
 * Holds a wallet query response as plain string fields plus a nested group of card counts. Each
 * value is reachable both as a public field and through a getter and setter pair. No method here
 * computes or checks anything, so amounts and states pass through exactly as the strings that were
 * set. The nested Card object is reached only through the card field.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Describe:查询钱包Resp
 */

public class AccountInfoRespEntity {

    /**
     * Card is a non-static inner class, so creating one in code needs an enclosing
     * AccountInfoRespEntity instance, as in outer.new Card().
     */
    public Card card;
    /**
     * Amounts are kept as strings, so any arithmetic or comparison must parse them first and
     * decide how to treat null or non-numeric text.
     */
    public String incomeTot;
    public String incomeAllowTake;
    public String incomeWithdraw;
    public String incomeFreezen;
    public String accountBalance;
    public String deviceDeposit;
    public String depositFee;
    public String thresholdValue;
    // 押金状态
    public String deviceDepositState;

    public Card getCard() {
        return card;
    }

    public String getIncomeTot() {
        return incomeTot;
    }

    public String getIncomeAllowTake() {
        return incomeAllowTake;
    }

    public String getIncomeWithdraw() {
        return incomeWithdraw;
    }

    public String getIncomeFreezen() {
        return incomeFreezen;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getDeviceDeposit() {
        return deviceDeposit;
    }

    public String getDepositFee() {
        return depositFee;
    }

    public String getDeviceDepositState() {
        return deviceDepositState;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setIncomeTot(String incomeTot) {
        this.incomeTot = incomeTot;
    }

    public void setIncomeAllowTake(String incomeAllowTake) {
        this.incomeAllowTake = incomeAllowTake;
    }

    public void setIncomeWithdraw(String incomeWithdraw) {
        this.incomeWithdraw = incomeWithdraw;
    }

    public void setIncomeFreezen(String incomeFreezen) {
        this.incomeFreezen = incomeFreezen;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setDeviceDeposit(String deviceDeposit) {
        this.deviceDeposit = deviceDeposit;
    }

    public void setDepositFee(String depositFee) {
        this.depositFee = depositFee;
    }

    public void setDeviceDepositState(String deviceDepositState) {
        this.deviceDepositState = deviceDepositState;
    }

    /**
     * Its three fields are independent strings, and no method here relates them or checks them
     * against each other.
     */
    public class Card {

        public String valid;
        public String invalid;
        public String levelCount;

        public String getValid() {
            return valid;
        }

        public String getInvalid() {
            return invalid;
        }

        public String getLevelCount() {
            return levelCount;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }

        public void setInvalid(String invalid) {
            this.invalid = invalid;
        }

        public void setLevelCount(String levelCount) {
            this.levelCount = levelCount;
        }
    }

    /**
     * The thresholdValue accessors sit after the Card class but behave like the other plain
     * getters and setters.
     */
    public String getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(String thresholdValue) {
        this.thresholdValue = thresholdValue;
    }
}
