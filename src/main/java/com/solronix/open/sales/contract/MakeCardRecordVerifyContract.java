/*
 * Declares the contract for checking an audit record by job number and listing orders still under
 * audit. The View receives either the order list or a failure reason as a String.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryInProgressAuditOrdersRespEntity;

import java.util.List;

import rx.Observable;

public interface MakeCardRecordVerifyContract {

    interface Presenter extends IPresenter<View, Model> {

        /**
         * 查询审核结果
         * @param jobNumber 工号
         */
        void queryVerifyRecord(String jobNumber);

        /**
         * 查询审核中的订单列表
         */
        void queryInProgressOrders();
    }

    /**
     * updateOrders takes only the nested ListBean list, while Model.queryInProgressOrders emits
     * the whole QueryInProgressAuditOrdersRespEntity.
     */
    interface View extends IView<Presenter> {
        /**
         * 更新数据
         * @param orders 订单列表
         */
        void updateOrders(List<QueryInProgressAuditOrdersRespEntity.ListBean> orders);

        /**
         * 设置失败原因
         * @param failedReason 失败原因
         */
        void setError(String failedReason);
    }

    /**
     * queryVerifyRecord wraps its result in HttpRespEntity, but queryInProgressOrders emits its
     * response entity bare.
     */
    interface Model extends IModel {
        /**
         * 查询审核结果
         * @param jobNumber 工号
         */
        Observable<HttpRespEntity<MakeCardRecordVerifyRespEntity>> queryVerifyRecord(String jobNumber);

        /**
         * 查询审核中的订单列表
         * @return 审核中的订单列表
         */
        Observable<QueryInProgressAuditOrdersRespEntity> queryInProgressOrders();
    }

}
