package com.renletro.bean;

import android.content.Intent;

/**
 * Electronic-cash balance of a card (in cents) and its currency code, carried as extras of an
 * Intent.
 */
public class BalanceBean {
    private final Intent intent;

    public BalanceBean(Intent intent) {
        this.intent = intent;
    }

    public void setBalance(String currencyCode, int balance) {
        intent.putExtra("CURRENCY_CODE", currencyCode);
        intent.putExtra("BALANCE", balance);
    }

    public Intent getIntent() {
        return intent;
    }
}
