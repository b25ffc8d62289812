/*
 * Requests a verification code for a payment channel and then adds the channel. Both requests send
 * channel type "3", and each server response is reduced to a boolean that is true only for code
 * "200". After a successful add, the new channel is also recorded for the current user in the
 * local database.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.AddPaymentChannelContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.PayInfoEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 添加新的支付通道
 */

public class AddPaymentChannelRepository implements AddPaymentChannelContract.Model {
    @Override
    public void attach(Context mContext) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<Boolean> requestCode(String name, String account) {
        return HttpRepository.getInstance()
                .requestPaymentChannelVerifyCode(name, account, "3")
                .map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        // A null response maps to false rather than to an error.
                        return httpRespEntity != null && httpRespEntity.getCode().equals("200");
                    }
                });
    }

    @Override
    public Observable<Boolean> addChannel(final String payName, final String payId, String code) {
        return HttpRepository.getInstance()
                .addPaymentChannel(payName, payId, "3", code)
                .map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        boolean result = (httpRespEntity != null) && httpRespEntity.getCode().equals("200");
                        if (result) {
                            // 把新的支付通道保存在本地DB中
                            UserEntity user = new UserEntity();
                            user.setUserId(CommDbSource.requireInstance().getRegName());
                            user.setDefaultPayType("3");
                            List<PayInfoEntity> list = new ArrayList<>();
                            PayInfoEntity info = new PayInfoEntity();
                            info.setPayId(payId);
                            info.setPayName(payName);
                            info.setPayType("3");
                            list.add(info);
                            user.setPayTypeList(list);
                            CommDbSource.requireInstance().updateUser(user);
                        }
                        return result;
                    }
                });
    }
}
