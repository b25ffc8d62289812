/*
 * Defines the fifth step of card replacement, which works with the acceptance order for a phone
 * number. The Presenter sends a verify code, queries existing acceptance orders and creates a new
 * one, each through the Model method of the same name that returns an Observable. The View shows
 * the queried orders, moves to the next page and rechecks device and Bluetooth state.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.GetUnicomAcceptOrderRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;

import java.util.ArrayList;

import rx.Observable;

public interface ReplaceCardStepFiveContract {
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 判断是否有设备连接
         *
         * @return 已连接为true,否则为false
         */
        boolean isDeviceConnected();

        /**
         * 获取手机号码
         */
        String getPhoneNum();

        /**
         * 发送验证码
         */
        void sendVerifyCode(String phoneNum);

        /**
         * 查询受理单
         */
        void queryAcceptOrder(String phoneNum);

        /**
         * 生成受理单
         */
        void createAcceptOrder(String phoneNum);
    }

    /**
     * Each method returns an Observable that the Presenter subscribes to for the response;
     * queryAcceptOrder emits a typed GetUnicomAcceptOrderRespEntity, while the other two emit a
     * plain HttpRespEntity.
     */
    interface Model extends IModel {
        /**
         * 发送验证码
         */
        Observable<HttpRespEntity> sendVerifyCode(String phoneNum);

        /**
         * 查询受理单
         */
        Observable<GetUnicomAcceptOrderRespEntity> queryAcceptOrder(String phoneNum);

        /**
         * 生成受理单
         */
        Observable<HttpRespEntity> createAcceptOrder(String phoneNum);
    }

    interface View extends IView<Presenter> {
        /**
         * Takes the orders as a concrete ArrayList of UnicomAcceptOrderEntity, so callers must
         * pass that type rather than any List.
         */
        void setAcceptRestlt(ArrayList<UnicomAcceptOrderEntity> entityList);

        /**
         * 跳转到下一页面
         */
        void goNextPage();

        /**
         * 检查设备连接、手机蓝牙状态
         */
        void checkBleState();
    }
}
