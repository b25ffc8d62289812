/*
 * Reads the byte extra "type" from the starting Intent into a public field and returns it when
 * asked; a missing extra gives 0.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CaptureContract;

public class CapturePresenter extends AbsPresenter<CaptureContract.View, CaptureContract.Model> implements CaptureContract.Presenter {

    public byte type = 0;

    @Override
    public void readIntent(Intent intent) {
        type = intent.getByteExtra("type", (byte) 0);
    }

    @Override
    public byte getType() {
        return type;
    }
}
