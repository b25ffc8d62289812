/*
 * Sends a verification code for a new phone number and then changes the phone on the server,
 * checking the result against the local database.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.ChangePhoneNumContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ChangePhoneNumRepository implements ChangePhoneNumContract.Model {

    public CommDbSource dbSource;

    @Override
    public void attach(Context context) {
        try{
            // If CommDbSource cannot be built from this context, dbSource stays null and
            // changePhoneRemote then always reports false.
            dbSource = CommDbSource.getInstance(context);
        }catch (IllegalArgumentException e){
            dbSource = null;
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<HttpRespEntity> sendAuthCodeRemote(String phoneNumber) {
        return HttpRepository.getInstance().sendChangePhoneAuthCode(phoneNumber);
    }

    @Override
    public Observable<Boolean> changePhoneRemote(final String phoneNumber, String authCode) {
        return HttpRepository.getInstance().changePhone(phoneNumber, authCode).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity data) {
                // The response code is not read: success means any non-null reply plus a local
                // record for phoneNumber found by hasMessage.
                return data != null && dbSource != null && dbSource.hasMessage(phoneNumber);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
