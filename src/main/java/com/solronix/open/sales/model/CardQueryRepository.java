/*
 * Passes an ICCID card query straight to HttpRepository and returns the raw reply wrapper, leaving
 * code checks and threading to the caller; it keeps no state.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.CardQueryContract;
import com.solronix.open.sales.entity.http.resp.CardQueryRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public class CardQueryRepository implements CardQueryContract.Model {

    @Override
    public Observable<HttpRespEntity<CardQueryRespEntity>> queryCardRemote(String iccid) {
        return HttpRepository.getInstance().queryCard(iccid);
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }
}
