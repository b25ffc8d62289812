/*
 * Validates the call-log entries entered for the replace-card flow, submits them with the old card
 * number for server checking and keeps the isShowSign value from the response. getCallLogJson
 * returns that value, so it is null until a verification response has arrived. Reader
 * connection-change callbacks only make the view check its Bluetooth state again.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ReplaceCardStepTwoContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.CallLogEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardVerifyCallLogRespEntity;
import com.solronix.open.sales.model.ReplaceCardStepTwoRepository;

import java.util.List;

import rx.Subscriber;

public class ReplaceCardStepTwoPresenter extends AbsPresenter<ReplaceCardStepTwoContract.View, ReplaceCardStepTwoContract.Model> implements ReplaceCardStepTwoContract.Presenter {

    public String isShowSign;

    @Override
    public void attachView(ReplaceCardStepTwoContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new ReplaceCardStepTwoRepository();
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public void onResultObject(int resultCode, Object result) {
        //设备连接或断开连接回调
        if (resultCode == 513 || resultCode == 515) {
            view.checkBleState();
        }
    }

    @Override
    public void verifyCallLog(String oldCardNo, List<CallLogEntity> entities, String callLogSize) {

        // nullCount counts the entries whose number is non-empty.
        int nullCount = 0;
        for (CallLogEntity entity : entities) {
            // A number of 1 to 6 characters aborts the whole submission with a toast; empty
            // entries are allowed but not counted.
            if (entity.getMail().length() < 7 && entity.getMail().length() > 0) {
                view.showToast(R.string.not_right_phone_number);
                return;
            }
            if (!TextUtils.isEmpty(entity.getMail())) {
                nullCount++;
            }
        }
        // callLogSize must parse as an int; with callLogSize "3" and two filled entries the toast
        // reads 请至少输入3条记录 and nothing is sent.
        if (nullCount < Integer.parseInt(callLogSize)) {
            String errMsg = "请至少输入" + callLogSize + "条记录";
            view.showToast(errMsg);
            return;
        }
        // The request below strips spaces from the old card number before submitting it.
        view.showProgressDialog(R.string.being_canceled);
        //★提交通话记录,校验通话记录
        subscriptions.add(model.verifyCallLog(oldCardNo.replaceAll(" ", ""), entities).subscribe(new Subscriber<ReplaceCardVerifyCallLogRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(ReplaceCardVerifyCallLogRespEntity respEntity) {
                view.setVerifyCallLogResult(respEntity);
                // The view receives the response before isShowSign is stored from it.
                isShowSign = respEntity.getIsShowSign();
            }
        }));
    }

    @Override
    public String getPhoneNum() {
        DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
        if (entity != null) {
            return entity.getAddress();
        }
        return "";


    }

    @Override
    public String getCallLogJson() {
        return isShowSign;
    }
}
