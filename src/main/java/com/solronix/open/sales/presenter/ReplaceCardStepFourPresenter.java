/*
 * Drives the fourth replace-card step: uploadData sends the collected request through the
 * repository, and on a non-null response it reports the order id and create time to the view and
 * calls submitAuditInfo, which stores the order id and requests the audit result. Audit status "2"
 * opens step five or step six depending on oldSimType, while status "3" hands the status and
 * reason to the view. submitAudit later uses the stored orderId to call sendVerifyCode and go back
 * to HomeActivity. attachView must run first because it creates the model that every request uses,
 * and each subscription is added to the shared subscriptions list.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ReplaceCardStepFourContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.req.ReplaceCardUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardCheckAuditResultRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardUploadDataRespEntity;
import com.solronix.open.sales.model.ReplaceCardStepFourRepository;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.ReplaceCardStepFiveActivity;
import com.solronix.open.sales.view.ReplaceCardStepSixActivity;

import rx.Subscriber;

public class ReplaceCardStepFourPresenter extends AbsPresenter<ReplaceCardStepFourContract.View,ReplaceCardStepFourContract.Model> implements ReplaceCardStepFourContract.Presenter{

    /** 审核单号 */
    public String orderId;

    /**
     * 绑定View层
     * @param view view
     * @param savedInstanceState 上一次状态
     */
    @Override
    public void attachView(ReplaceCardStepFourContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The repository is created only here, so model is null before attachView and every
        // request method depends on this call.
        model = new ReplaceCardStepFourRepository();
    }
    @Override
    public void onResultObject(int code, Object obj) {
        // Codes 513 and 515 both make the view re-run its BLE state check; any other code is
        // ignored.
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
    public String getPhoneNum() {
        // Returns the address of the device entity held by DeviceManager, or an empty string when
        // there is no device entity.
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        return deviceEntity!=null?deviceEntity.getAddress():"";
    }

    @Override
    public void uploadData(final ReplaceCardUploadDataReqEntity params,final String oldSimType) {
        subscriptions.add(model.uploadReplaceCardData(params).subscribe(new Subscriber<ReplaceCardUploadDataRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                // The view gets two nulls on failure, the same as for a null response, so it can
                // tell a failed upload from a successful one.
                view.setUploadDataResult(null,null);
            }

            @Override
            public void onNext(ReplaceCardUploadDataRespEntity replaceCardUploadDataRespEntity) {
                if (replaceCardUploadDataRespEntity!=null){
                    // Chains straight into the audit check, passing the upload response fields
                    // plus the caller's oldSimType, user name and papers code, which choose and
                    // fill the next screen.
                    submitAuditInfo(replaceCardUploadDataRespEntity.getOrderId(),replaceCardUploadDataRespEntity.getPhone(),replaceCardUploadDataRespEntity.getCreateTime(),oldSimType,params.getUserName(),params.getPapersCode());
                    view.setUploadDataResult(replaceCardUploadDataRespEntity.getOrderId(),replaceCardUploadDataRespEntity.getCreateTime());
                }else {
                    view.setUploadDataResult(null,null);
                }
            }
        }));
    }

    @Override
    public void submitAuditInfo(final String orderId, final String phoneNum, final String createTime,final String oldSimType,final String userName,final String userCard) {
        // Stored before the request starts, so submitAudit can use it even while the audit check
        // is still pending.
        this.orderId = orderId;
        subscriptions.add(model.checkAuditResult(this,orderId).subscribe(new Subscriber<HttpRespEntity<ReplaceCardCheckAuditResultRespEntity>>() {
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {
                // 出错时提示错误
                handleError(e);
            }
            @Override
            public void onNext(HttpRespEntity<ReplaceCardCheckAuditResultRespEntity> respRespEntity) {
                ReplaceCardCheckAuditResultRespEntity respEntity = respRespEntity.getData();
                // For example, status "2" with oldSimType "1" opens step five with name and card;
                // status "2" with any other oldSimType opens step six with only phone, order and
                // time; status "3" reports the reason; any other status does nothing.
                if("2".equals(respEntity.getOrderStatus())){
                    if("1".equals(oldSimType)){
                        view.getActivity().startActivity(ReplaceCardStepFiveActivity.createIntent(view.getActivity(),phoneNum,orderId,createTime, userName, userCard));
                    }else{
                        view.getActivity().startActivity(ReplaceCardStepSixActivity.createIntent(view.getActivity(),phoneNum,orderId,createTime));
                    }
                    clearState();
                }else if("3".equals(respEntity.getOrderStatus())){
                    view.setAuditResult(respEntity.getOrderStatus(),respEntity.getReason());
                }
            }
        }));
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public void submitAudit() {
        // With no order there is nothing to send, so the flow returns to HomeActivity and closes
        // this screen.
        if(orderId==null){
            view.getActivity().startActivity(new Intent(view.getActivity(), HomeActivity.class));
            view.finish();
            return;
        }
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.sendVerifyCode(orderId).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                // Dismissed in both onCompleted and onError because a subscriber receives only one
                // of the two.
                view.dismissProgressDialog();
            }
            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
            }
            @Override
            public void onNext(HttpRespEntity httpRespEntity) {
                // Home navigation happens only for a non-null response; a null one leaves this
                // screen open with the dialog already closed.
                if(httpRespEntity!=null){
                    view.getActivity().startActivity(new Intent(view.getActivity(), HomeActivity.class));
                    view.finish();
                }
            }
        }));
    }
    private void clearState(){

    }
}
