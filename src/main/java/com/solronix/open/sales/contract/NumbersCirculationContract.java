/*
 * Declares the number-circulation contract. The Presenter loads and saves a circulation code,
 * loads the number and segment that can circulate, and connects the Bluetooth device. It also
 * sends a circulation request for a phone number and runs a countdown of whole minutes. The View
 * gets success and failure callbacks for the request, the auth code and the device connection,
 * countdown ticks and the segment details as Strings.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.resp.CirculationCodeRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.NumbersSegmentEntity;
import com.solronix.open.sales.entity.http.resp.RequestNumbersCirculationRespEntity;

import rx.Observable;

/**
 * 号码流通的Contract
 */
public interface NumbersCirculationContract {
    /**
     * connectDevice takes no argument, while Model.connectDevice needs a DeviceEntity, so the
     * Presenter supplies the device. getSegment answers synchronously with the same type
     * loadSegment loads.
     */
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 加载号码流通码
         */
        void loadCirculationCode();

        /**
         * 保存号码流通码
         */
        void saveCirculationCode(String iccid);

        /**
         * 加载可以流通的号码
         */
        void loadCirculationNumber();

        /**
         * 查询可以流通的号码区间
         */
        void loadSegment();

        /**
         * 开启倒计时
         *
         * @param minutes 分钟数
         */
        void startCountdown(int minutes);

        /**
         * 发送请求
         * @param number 手机号码
         */
        void requestCirculation(String number);

        /**
         * 倒计时是否在运行
         *
         * @return true: 运行中
         */
        boolean isCountingDown();

        /**
         * 查询可用号码的区间
         */
        NumbersSegmentEntity getSegment();

        /**
         * 连接蓝牙
         */
        void connectDevice();
    }

    /**
     * onRequestFailed separates the error code, the network state and a business-error flag.
     * onQueriedNumbersSegment receives eight separate Strings rather than the
     * NumbersSegmentEntity.
     */
    interface View extends IView<Presenter> {

        /**
         * 请求成功
         */
        void onRequestSucceed();

        /**
         * 请求授权码-成功
         */
        void onRequestAuthCodeSucceed();

        /**
         * 蓝牙连接成功
         */
        void onDeviceConnected();

        /**
         * 蓝牙连接中
         */
        void onDeviceConnecting();

        /**
         * 请求授权码-失败
         */
        void onRequestAuthCodeFailed();

        /**
         * 蓝牙连接失败
         */
        void onDeviceConnectFailed();

        /**
         * 请求失败
         *
         * @param errorCode 错误码
         * @param isNetworkEnable 网络状态
         * @param isService 是否为业务处理异常
         */
        void onRequestFailed(String errorCode, boolean isNetworkEnable, boolean isService);

        /**
         * 倒计时
         *
         * @param count 倒计时的次数
         */
        void onCountdown(long count);

        /**
         * 查询可用号码的区间-展示
         */
        void onQueriedNumbersSegment(String name, String title, String phone, String subscribe, String one_number, String one_level, String one_shop, String one_user);
    }

    /**
     * 号码流通的Model
     */
    interface Model extends IModel {
        /**
         * 加载号码流通码
         */
        Observable<CirculationCodeRespEntity> loadCirculationCode();

        /**
         * Returns void and so completes at once, unlike loadCirculationCode, which emits
         * asynchronously.
         */
        void saveCirculationCode(String iccid);

        /**
         * 加载可以流通的号码
         */
        Observable<String> loadCirculationNumber();

        /**
         * 连接蓝牙
         */
        void connectDevice(DeviceEntity deviceEntity);

        /**
         * 发送请求
         *
         * @param number 手机号码
         */
        Observable<HttpRespEntity<RequestNumbersCirculationRespEntity>> requestCirculation(String number);

        /**
         * 开启倒计时
         *
         * @param minutes 分钟数
         * @return 倒计时的秒数
         */
        Observable<Long> startCountdown(int minutes);

        /**
         * 查询可以流通的号码区间
         */
        Observable<NumbersSegmentEntity> loadSegment();

        /**
         * 是否已持有地址与号码一致的设备
         *
         * @return true: 已持有
         */
        boolean hasMatchedDevice();

        /**
         * 查询可用号码的区间
         */
        NumbersSegmentEntity getSegment();
    }
}
