package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.MakeCardRecordResultContract;

/**
 * The result page loads nothing, so this model holds no state and attach and destroy have nothing
 * to do.
 */
public class MakeCardRecordResultRepository implements MakeCardRecordResultContract.Model {
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }
}
