/*
 * Defines the second step of card replacement, which verifies the phone's call log. The Presenter
 * provides the log as JSON and sends a list of CallLogEntity with a file suffix for verification.
 * The Model posts the list and emits a ReplaceCardVerifyCallLogRespEntity, which the View receives
 * whole.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.CallLogEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardVerifyCallLogRespEntity;

import java.util.List;

import rx.Observable;

public interface ReplaceCardStepTwoContract {
    interface Presenter extends IPresenter<View, Model> {
        /**
         * 判断是否有设备连接
         *
         * @return 已连接为true,否则为false
         */
        boolean isDeviceConnected();

        /**
         * 验证通话记录
         */
        void verifyCallLog(String phoneNum, List<CallLogEntity> callLogList, String fileSuffix);

        /**
         * 获取Json格式的电话通话记录
         */
        String getCallLogJson();

        /**
         * 获取手机号码
         */
        String getPhoneNum();
    }

    /**
     * The Model's verifyCallLog takes no file suffix, unlike the Presenter method of the same
     * name.
     */
    interface Model extends IModel {
        /**
         * 验证通话记录
         */
        Observable<ReplaceCardVerifyCallLogRespEntity> verifyCallLog(String phoneNum, List<CallLogEntity> callLogList);
    }

    interface View extends IView<Presenter> {
        /**
         * 设置验证通话记录结果
         */
        void setVerifyCallLogResult(ReplaceCardVerifyCallLogRespEntity replaceCardVerifyCallLogRespEntity);

        /**
         * 检查设备连接、手机蓝牙状态
         */
        void checkBleState();
    }

}
