package com.renletro.bean;

import android.content.Intent;

/**
 * What the host needs for the online authorisation of a chip transaction, carried as extras of an
 * Intent.
 */
public class OnlineRequestBean {
    private final Intent intent;

    public OnlineRequestBean(Intent intent) {
        this.intent = intent;
    }

    public void setArqc(String arqc) {
        intent.putExtra("ARQC", arqc);
    }

    public void setEcFlag(byte ecFlag) {
        intent.putExtra("EC_FLAG", ecFlag);
    }

    public void setCardSeqNo(String cardSeqNo) {
        intent.putExtra("CARD_SEQ_NO", cardSeqNo);
    }

    public void setField55(String field55) {
        intent.putExtra("FIELD55", field55);
    }

    public void setTag5F(String tag5F) {
        intent.putExtra("TAG_5F", tag5F);
    }

    public void setField55WithScript(String field55) {
        intent.putExtra("FIELD55_WITH_SCRIPT", field55);
    }

    public Intent getIntent() {
        return intent;
    }
}
