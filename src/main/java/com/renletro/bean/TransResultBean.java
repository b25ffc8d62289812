/*
 * Writes a chip transaction's outcome into a caller-supplied Intent as extras under fixed keys;
 * getIntent returns that same Intent with whatever the setters put in.
 */
package com.renletro.bean;

import android.content.Intent;

/**
 * Outcome of a chip transaction, carried as extras of an Intent.
 */
public class TransResultBean {
    private final Intent intent;

    public TransResultBean(Intent intent) {
        this.intent = intent;
    }

    public void setResult(int result) {
        // RESULT is an int extra; every other setter stores a String.
        intent.putExtra("RESULT", result);
    }

    public void setTc(String tc) {
        intent.putExtra("TC", tc);
    }

    public void setIssuerScript(String issuerScript) {
        intent.putExtra("ISSUER_SCRIPT", issuerScript);
    }

    public void setResultData(String resultData) {
        intent.putExtra("RESULT_DATA", resultData);
    }

    public Intent getIntent() {
        return intent;
    }
}
