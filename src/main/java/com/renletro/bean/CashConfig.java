package com.renletro.bean;

/**
 * Amount of a cash-collection transaction, in cents as digits; it replaces the transaction's own
 * amount when the IC flow starts.
 */
public class CashConfig {
    public static String amount;
}
