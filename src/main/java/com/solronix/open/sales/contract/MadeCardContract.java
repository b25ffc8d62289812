package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.GetImsiRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;

import rx.Observable;

public interface MadeCardContract {
    /**
     * The writeCard steps depend on order: the IMSI obtained in step 1 is what step 2 writes, and
     * the card status is only checked after the write has been reported.
     */
    interface Presenter extends IPresenter<View, Model> {
        /**
         * 开启写卡流程
         */
        void startWriteCard();

        /**
         * 写卡流程
         * 1.请求IMSI
         * 2.写卡
         * 3.上报卡状态
         * 4.检测卡状态
         */
        void writeCard();

        /**
         * 断开蓝牙连接
         */
        void disconnectBle();

        /**
         * 是否已连接蓝牙
         * @return 是否已连接蓝牙
         */
        boolean isBleConnected();

        String getIccid();

        /**
         * 获取imsi
         * @return imsi
         */
        String getImsi2();

        void setCardInfo(WebMadeCardEntity entity);
    }

    interface View extends IView<Presenter> {
        /**
         * 初始化iccid. ui
         * @param iccid iccid
         */
        void setIccid(String iccid);

        /**
         * 初始化imsi smsp. ui
         * @param imsi imsi
         * @param smsp smsp
         */
        void setImsiAndSmsp(String imsi, String smsp, String userName);

        /**
         * 蓝牙状态变化
         * @param isConnected 是否已连接蓝牙
         */
        void bleStateChanged(boolean isConnected);

        /**
         * 写卡成功
         */
        void writeCardSuccess();

        /**
         * 写卡失败
         * @param errorMsg 错误信息
         */
        void writeCardFail(String errorMsg);
    }

    /**
     * Every step takes isReplace, which selects the replacement-card path, so one write flow
     * should pass the same value throughout. writeSimInfo returns nothing, unlike the
     * Observable-returning steps.
     */
    interface Model extends IModel {
        /**
         * 通过iccid请求imsi
         * @param iccid iccid
         * @param Id 身份证号
         * @param isReplace 是否补办新卡
         * @return Observable
         */
        Observable<HttpRespEntity<GetImsiRespEntity>> queryImsi(String iccid, String Id, boolean isReplace);

        /**
         * 蓝牙写卡
         * @param iccid iccid
         * @param imsi imsi
         * @param token token
         * @param isReplace 是否补办新卡
         */
        void writeSimInfo(String iccid, String imsi, String token, boolean isReplace);

        /**
         * 上报卡信息
         * @param iccid iccid
         * @param orderId orderId
         * @param isReplace 是否补办新卡
         * @return Observable
         */
        Observable<HttpRespEntity> reportCardWrite(String iccid, String orderId, boolean isReplace);

        /**
         * 检测卡状态
         * @param iccid iccid
         * @param isReplace 是否补办新卡
         * @return Observable
         */
        Observable<HttpRespEntity> queryCardStatus(String iccid, boolean isReplace);
    }
}
