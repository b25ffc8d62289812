package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.view.FlowRechargesItemEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;

import java.util.List;

import rx.Observable;

/**
 * 流量充值历史纪录
 */
public interface FlowRechargeHistoryContract {
    /**
     * Drives two separate loads: the list of rechargeable packages and the paged recharge history
     * of one SIM card. Check isRequesting before starting a query while another is in flight.
     */
    interface Presenter extends IPresenter<View, Model> {
        /**
         * 获取流量充值列表<br/>
         */
        void queryFlowRecharges();

        /**
         * 判断请求状态是否在进行网络请求
         *
         * @return true：请求中，false：无请求
         */
        boolean isRequesting();

        /**
         * 重新查询可充值流量产品列表
         */
        void reQueryFlowRecharges();

        /**
         * 获取某SIM卡充值历史纪录
         *
         * @param page 页码
         * @param size 分页大小
         */
        void queryHistory(int page, int size);
    }

    /**
     * Both package queries emit the same list type. The first query and the repeat query differ
     * only in which view callback receives the result.
     */
    interface Model extends IModel {
        /**
         * 查询某SIM卡充值流量历史纪录<br/>
         *
         * @param page 页码
         * @param size 分页大小
         * @return Observable
         */
        Observable<List<HistoryItemEntity>> queryHistory(int page, int size);

        /**
         * 查询可充值流量套餐<br/>
         * 允许每次进入界面重新请求（可能是异网sim卡）。
         *
         * @return Observable
         */
        Observable<List<FlowRechargesItemEntity>> queryFlowRecharges();

        /**
         * 判断请求状态是否在进行网络请求
         *
         * @return true：请求中，false：无请求
         */
        boolean isRequesting();

        /**
         * 重新查询可充值流量套餐<br/>
         *
         * @return Observable
         */
        Observable<List<FlowRechargesItemEntity>> reQueryFlowRecharges();
    }

    /**
     * Only the package queries have failure callbacks. A failed history load has no dedicated
     * callback here.
     */
    interface View extends IView<Presenter> {
        /**
         * 查询可充值流量产品列表-成功
         *
         * @param flowRecharges 可充值流量产品列表
         */
        void onQuerySucceed(List<FlowRechargesItemEntity> flowRecharges);

        /**
         * 查询可充值流量产品列表-失败
         */
        void onQueryFail();

        /**
         * 重新查询可充值流量套餐-成功<br/>
         *
         * @param flowRecharges 充值流量产品列表
         */
        void onReQuerySucceed(List<FlowRechargesItemEntity> flowRecharges);

        /**
         * 重新查询可充值流量套餐-失败
         */
        void onReQueryFail();

        /**
         * 查询充值历史成功
         *
         * @param histories 充值历史条目
         */
        void onGetTelephoneHistorySuccess(List<HistoryItemEntity> histories);
    }
}
