package com.renletro.bean;

import android.content.Intent;

/**
 * The host's answer to an online authorisation, read from the extras of an Intent: the response
 * code (field 39), the ARPC and the issuer script, both as hex text.
 */
public class OnlineResultBean {
    private final Intent intent;

    public OnlineResultBean(Intent intent) {
        this.intent = intent;
    }

    public String getRspCode() {
        return intent.getStringExtra("RSP_CODE");
    }

    public String getArpc() {
        return intent.getStringExtra("ARPC");
    }

    public String getScript() {
        return intent.getStringExtra("SCRIPT");
    }
}
