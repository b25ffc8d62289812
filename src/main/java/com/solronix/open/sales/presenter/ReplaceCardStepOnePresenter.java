/*
 * Drives the first replace-card step: verifyPhone strips spaces from the entered number, asks the
 * repository to verify it behind a progress dialog, and then either opens step three or reports
 * the failure message. attachView creates the repository, so it must run before verifyPhone. The
 * other methods read connection state and the device address from the DeviceManager singleton, and
 * onResultObject asks the view to recheck BLE state for codes 513 and 515.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ReplaceCardStepOneContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardVerifyPhoneRespEntity;
import com.solronix.open.sales.model.ReplaceCardStepOneRepository;
import com.solronix.open.sales.view.ReplaceCardStepThreeActivity;

import rx.Subscriber;

public class ReplaceCardStepOnePresenter extends AbsPresenter<ReplaceCardStepOneContract.View,ReplaceCardStepOneContract.Model> implements ReplaceCardStepOneContract.Presenter{
    /**
     * 绑定View层
     * @param view view
     * @param savedInstanceState 上一次状态
     */
    @Override
    public void attachView(ReplaceCardStepOneContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // Creates the model that verifyPhone relies on; before this call model is null.
        model = new ReplaceCardStepOneRepository();
    }

    @Override
    public void onResultObject(int code,Object obj) {
        switch (code){
            case 513:
            case 515:
                view.checkBleState();
                break;
            default:

                break;
        }
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public String getPhoneNum() {
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        // Returns the address of the device entity, or an empty string when DeviceManager holds
        // none.
        return deviceEntity!=null?deviceEntity.getAddress():"";
    }

    @Override
    public void verifyPhone(final String phone) {
        view.showProgressDialog(R.string.being_canceled);
        // Only spaces are removed before sending, e.g. "138 0000 0000" becomes "13800000000"; the
        // spaced string is still what goes to step three.
        subscriptions.add(model.verifyPhone(phone.replaceAll(" ","")).subscribe(new Subscriber<ReplaceCardVerifyPhoneRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // The generic request_fail toast appears only when handleError returns false.
                if(!handleError(e)){
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(ReplaceCardVerifyPhoneRespEntity replaceCardVerifyPhoneRespEntity) {
                if(replaceCardVerifyPhoneRespEntity != null){
                    // Flag "1" opens step three with the sign, accept, living-check and similarity
                    // values from the response; any other flag shows the server message.
                    if("1".equals(replaceCardVerifyPhoneRespEntity.getFlag())){
                        // 校验成功
                        view.getActivity().startActivity(ReplaceCardStepThreeActivity.createIntent(view.getActivity(),phone, replaceCardVerifyPhoneRespEntity.getIsShowSign(), replaceCardVerifyPhoneRespEntity.getIsShowAccept(), replaceCardVerifyPhoneRespEntity.getLivingCheck(), replaceCardVerifyPhoneRespEntity.getLimitSimilarity()));
                    }else{
                        // 校验失败
                        view.verifyPhoneFail(replaceCardVerifyPhoneRespEntity.getMsg());
                    }
                }else{
                    // A null response gets the same toast as an unhandled error.
                    view.showToast(R.string.request_fail);
                }
            }
        }));
    }
}
