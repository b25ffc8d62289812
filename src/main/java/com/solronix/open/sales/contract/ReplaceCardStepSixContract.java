/*
 * Defines the sixth step of card replacement, which obtains an ICCID, saves card information and
 * fetches the IMSI. The Presenter drives requestIccid, saveCardInfo and fetchImsi through the
 * Model's Observables and also exposes the phone number, network type and getImsi4 value. The View
 * receives a success and a failure callback for each of the ICCID read, the card write and the
 * IMSI fetch, plus a Bluetooth-state check.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.WriteCardTimeEntity;
import com.solronix.open.sales.entity.http.resp.GetImsiRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import java.util.List;

import rx.Observable;

public interface ReplaceCardStepSixContract {
    interface Presenter extends IPresenter<View, Model> {
        /**
         * 判断是否有设备连接
         *
         * @return 已连接为true,否则为false
         */
        boolean isDeviceConnected();

        String getPhoneNum();

        String getNetworkType();

        String getImsi4();

        /**
         * 请求ICCID
         */
        void requestIccid(String phoneNum);

        /**
         * 查询ICCID
         */
        void saveCardInfo(String phoneNum, String iccid);

        /**
         * 查询IMSI
         */
        void fetchImsi(String iccid);
    }

    /**
     * getImsi takes the phone number and a second argument named imsi, while the Presenter's
     * fetchImsi takes an iccid. writeCardTime sends a list of WriteCardTimeEntity and has no
     * Presenter method of the same name.
     */
    interface Model extends IModel {
        /**
         * 请求ICCID
         */
        Observable<HttpRespEntity> requestIccid(String phonNum);

        /**
         * 查询ICCID
         */
        Observable<HttpRespEntity> saveCardInfo(String phoneNum, String iccid);

        /**
         * 查询IMSI
         */
        Observable<HttpRespEntity<GetImsiRespEntity>> getImsi(String phoneNum, String imsi);

        /**
         * 硬件写卡时间
         */
        Observable<HttpRespEntity> writeCardTime(List<WriteCardTimeEntity> timeList);
    }

    interface View extends IView<Presenter> {
        void readIccidSuccess(String iccid);

        void readIccidFail(String message);

        void writeCardSuccess();

        void writeCardFail(String message);

        void getImsiSuccess(String imsi);

        void getImsiFail(String message);

        /**
         * 观察手机蓝牙状态
         */
        void checkBleState();
    }
}
