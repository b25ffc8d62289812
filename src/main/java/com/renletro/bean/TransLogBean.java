package com.renletro.bean;

import android.content.Intent;

/**
 * The transaction log of a card, one entry per extra "LOG_<index>" and the count in "LOG_COUNT".
 */
public class TransLogBean {
    private final Intent intent;

    public TransLogBean(Intent intent) {
        this.intent = intent;
    }

    public void setLog(int index, String log) {
        intent.putExtra("LOG_" + index, log);
    }

    public void setLogCount(int count) {
        intent.putExtra("LOG_COUNT", count);
    }

    public Intent getIntent() {
        return intent;
    }
}
