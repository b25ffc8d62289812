/*
 * Declares the deposit-management screen's contract: the model fetches deposit level and deposit
 * info, both as QueryDepositInfoRespEntity, requests two kinds of payment for an amount and a
 * level id, and submits a received amount. The presenter selects a level, pays, refreshes and
 * exposes text for the view. The view shows level texts, upgrade dialogs, conditions and a
 * balance.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.DepositAliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.DepositWechatPayRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryDepositInfoRespEntity;

import rx.Observable;

/**
 * 保证金管理 contract 约束页.
 */
public interface DepositContract {
    interface Presenter extends IPresenter<DepositContract.View, DepositContract.Model> {

        void setUpgradeVisible(boolean visible);

        void loadDepositLevel();

        void selectDeposit(String id);

        /**
         * Takes the amount as a String, while View.wxPayEntry takes an int.
         */
        void payDeposit(String amount);

        void refreshDeposit();

        String getDepositTip();

        String getDepositLevelText();

        String getDepositAmount();

        String getDepositStatus();

        /**
         * Returns the same entity type that both model fetches emit.
         */
        QueryDepositInfoRespEntity getDepositInfo();
    }

    interface View extends IView<DepositContract.Presenter> {

        void showUpgradeDialog(String type, String info);

        void setCurrentLevelText(String text, boolean visible);

        void setPlatinumText(String text, boolean visible);

        void setVipText(String text, boolean visible);

        /**
         * Takes the amount as an int, unlike the String amounts in the presenter and model payment
         * calls.
         */
        void wxPayEntry(int amount);

        /**
         * All three values are Strings, so any formatting is done before the call.
         */
        void setCondition(String limit, String certifiedCount, String merchantCount);

        void setBalanceText(String text);

        void dismissUpgradeDialog();
    }

    interface Model extends IModel {
        Observable<QueryDepositInfoRespEntity> fetchDepositLevel();

        Observable<QueryDepositInfoRespEntity> fetchDepositInfo();

        String getDepositToken();

        Observable<HttpRespEntity> submitDeposit(String receivedAmount);

        /**
         * Both payment requests take the amount and the level id as Strings in the same order;
         * only the response entity type differs.
         */
        Observable<HttpRespEntity<DepositWechatPayRespEntity>> requestDepositWeChatPay(String amount, String levelId);

        Observable<HttpRespEntity<DepositAliPayRespEntity>> requestDepositAliPay(String amount, String levelId);
    }
}
