/*
 * Defines the fourth step of card replacement: uploading the replacement data and sending it for
 * audit. The Presenter uploads a ReplaceCardUploadDataReqEntity with a captcha, submits the card
 * holder's details and requests the audit. The Model returns the upload response and the audit
 * result through Observables. The View receives a status and message for each result and can
 * recheck Bluetooth state.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.req.ReplaceCardUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardCheckAuditResultRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardUploadDataRespEntity;

import rx.Observable;

public interface ReplaceCardStepFourContract {
    interface Presenter extends IPresenter<View, Model> {
        /**
         * 判断是否有设备连接
         *
         * @return 已连接为true,否则为false
         */
        boolean isDeviceConnected();

        /**
         * Gives the phone number for this step; the Model's checkAuditResult also takes a phone
         * argument alongside the Presenter.
         */
        String getPhoneNum();

        /**
         * 提交替换卡数据
         */
        void uploadData(ReplaceCardUploadDataReqEntity reqEntity, String captcha);

        /**
         * 提交审核
         */
        void submitAudit();

        /**
         * 提交卡片资料信息
         *
         * @param captcha    验证码
         * @param name       卡主姓名
         * @param id         卡主身份证号
         * @param license    营业执照
         * @param cardNumber 卡号
         */
        void submitAuditInfo(String captcha, String name, String id, String license, String cardNumber,
                             String consistency);

    }

    /**
     * checkAuditResult is the only call here that takes the Presenter itself besides the phone,
     * and it wraps its payload as HttpRespEntity<ReplaceCardCheckAuditResultRespEntity>, whereas
     * sendVerifyCode emits a plain HttpRespEntity and uploadReplaceCardData emits
     * ReplaceCardUploadDataRespEntity.
     */
    interface Model extends IModel {
        /**
         * 提交替换卡数据
         */
        Observable<ReplaceCardUploadDataRespEntity> uploadReplaceCardData(
                ReplaceCardUploadDataReqEntity uploadEntity);

        /**
         * 验证验证码
         */
        Observable<HttpRespEntity> sendVerifyCode(String type);

        /**
         * 查询审核结果
         */
        Observable<HttpRespEntity<ReplaceCardCheckAuditResultRespEntity>> checkAuditResult(IPresenter presenter, String phone);
    }

    /**
     * Both result setters receive the response code and message as plain Strings rather than a
     * response entity.
     */
    interface View extends IView<Presenter> {
        /**
         * 设置上传数据结果
         *
         * @param status  响应码
         * @param message 响应信息
         */
        void setUploadDataResult(String status, String message);

        /**
         * 设置审核结果
         *
         * @param status  响应码
         * @param message 响应信息
         */
        void setAuditResult(String status, String message);

        /**
         * 观察手机蓝牙状态
         */
        void checkBleState();
    }
}
