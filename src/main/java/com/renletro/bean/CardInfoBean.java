/*
 * Writes the card fields read from a chip card into a caller-supplied Intent, each as a String
 * extra under a fixed key. getIntent returns that same Intent, so the setters must run before it
 * is sent. Setting a field twice overwrites the earlier value.
 */
package com.renletro.bean;

import android.content.Intent;

/**
 * Card data read from a chip card, carried as extras of an Intent.
 */
public class CardInfoBean {
    private final Intent intent;

    public CardInfoBean(Intent intent) {
        this.intent = intent;
    }

    public void setPan(String pan) {
        intent.putExtra("PAN", pan);
    }

    public void setMaskedPan(String maskedPan) {
        intent.putExtra("MASKED_PAN", maskedPan);
    }

    public void setExpDate(String expDate) {
        intent.putExtra("EXP_DATE", expDate);
    }

    public void setCardSeqNo(String cardSeqNo) {
        intent.putExtra("CARD_SEQ_NO", cardSeqNo);
    }

    public void setTrack2(String track2) {
        intent.putExtra("TRACK2", track2);
    }

    public void setTrackData(String trackData) {
        intent.putExtra("TRACK_DATA", trackData);
    }

    public Intent getIntent() {
        return intent;
    }
}
