package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.AliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.BalanceRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MadeCardCheckPayRespEntity;
import com.solronix.open.sales.entity.http.resp.WeChatPayRespEntity;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;

import rx.Observable;

public interface MadeCardPayContract {
    /**
     * Payment can go through the balance, Alipay or WeChat here; the model creates the Alipay and
     * WeChat orders.
     */
    interface Presenter extends IPresenter<View, Model> {
        /**
         * 去做卡；零金额订单先用余额支付
         */
        void goMadeCard();

        /**
         * 取消支付流程
         */
        void cancelPayment();

        /**
         * 使用微信支付
         */
        void payByWeChat();

        /**
         * 使用余额支付
         */
        void payByBalance();

        /**
         * Takes no arguments, while the model's createAliPayOrder needs a token and the replace flag,
         * so the presenter must supply them from its own state.
         */
        void payByAliPay();

        /**
         * 检查订单支付的结果状态
         */
        void checkPayResult();

        boolean isDeviceConnected();

        /**
         * 获取已连接设备的地址
         * @return 设备地址，无设备时为空串
         */
        String getDeviceAddress();

        void setCardInfo(WebMadeCardEntity entity);

        void refresh();
    }

    interface View extends IView<Presenter> {
        /**
         * 设置账户余额
         *
         * @param balance 账户余额
         */
        void setBalance(String balance, boolean isFree);

        /**
         * 支付成功
         */
        void paySuccess();

        /**
         * 蓝牙状态变化
         * @param isConnected 是否已连接蓝牙
         */
        void bleStateChanged(boolean isConnected);
    }

    /**
     * replace is true for a replacement card and false for a new card. Pass the same value when
     * checking the result as when the order was created. checkPayResult takes orderNo, while the
     * other calls take token.
     */
    interface Model extends IModel {
        /**
         * 关闭订单（放弃支付）
         * @param replace 是否补办新卡
         * @return Observable
         */
        Observable<HttpRespEntity> closeOrder(String token, boolean replace);

        /**
         * 查询账户余额
         * @return Observable
         */
        Observable<HttpRespEntity<BalanceRespEntity>> queryBalance();

        /**
         * 查询支付状态
         * @param replace true: 补办新卡，false:买新卡
         * @return Observable(pay_result)
         */
        Observable<MadeCardCheckPayRespEntity> checkPayResult(String orderNo, boolean replace);

        /**
         * 申请支付宝订单
         * @param token 订单编号
         * @param replace true: 补办新卡，false:买新卡
         * @return 生成订单
         */
        Observable<AliPayRespEntity> createAliPayOrder(String token, boolean replace);

        /**
         * 申请微信订单
         * @param token 订单编号
         * @param replace true: 补办新卡，false:买新卡
         * @return 生成订单
         */
        Observable<WeChatPayRespEntity> createWeChatOrder(String token, boolean replace);

        /**
         * 使用余额支付
         * @param token 订单编号
         * @param replace true: 补办新卡，false:买新卡
         * @return Observable
         */
        Observable<HttpRespEntity> payByBalance(String token, boolean replace);
    }
}
