/*
 * Declares the withdrawal contract. The Presenter checks the minimum amount and whether a
 * withdrawal is allowed, computes the fee for a typed amount, verifies the trade password and
 * submits. Fee results reach the View as display Strings through onQueriedFee and
 * onQueriedReceivedFee, or as onQueriedReceivedFeeFail.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.WithdrawCalculateRespEntity;

import rx.Observable;

public interface NewWithdrawContract {
    /**
     * queryWithdrawLimit, canWithdraw and submitWithdraw have no Model counterparts.
     */
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 查询提现最低额度
         */
        void queryWithdrawLimit();

        /**
         * 查询账户信息
         */
        void loadAccountInfo();

        /**
         * 是否能够提现
         *
         * @return true: 可以提现，false: 不可以提现
         */
        boolean canWithdraw();

        /**
         * 查询用户资料
         */
        void loadUser();

        /**
         * 计费
         *
         * @param input 提现金额
         */
        void calculateFee(String input);

        /**
         * 交易密码验证
         *
         * @param password 密码
         */
        void verifyPassword(String password);

        /**
         * 提现
         */
        void submitWithdraw();
    }

    interface View extends IView<Presenter> {

        /**
         * Receives the limit as a String ready for display.
         */
        void onWithdrawLimit(String limit);

        /**
         * 查询提现手续费
         *
         * @param fee 手续费
         */
        void onQueriedFee(String fee);

        /**
         * 查询到账金额
         *
         * @param text       到账金额
         * @param toastTips toastTips: 提示框
         */
        void onQueriedReceivedFee(String text, String toastTips);

        /**
         * Takes the same UserEntity that Model.loadUser emits.
         */
        void onQueriedUser(UserEntity entity);

        void onQueriedReceivedFeeFail();

        void onCalculation();

        /**
         * 成功
         */
        void onWithdrawSucceed();
    }

    /**
     * calculateFee takes the amount exactly as the user typed it, as a String, and verifyPassword
     * reports its result as a Boolean.
     */
    interface Model extends IModel {
        /**
         * 查询账户信息
         */
        Observable<AccountInfoRespEntity> loadAccountInfo();

        /**
         * 计费
         *
         * @param input 提现金额
         */
        Observable<WithdrawCalculateRespEntity> calculateFee(String input);

        /**
         * 交易密码验证
         *
         * @param password 密码
         */
        Observable<Boolean> verifyPassword(String password);

        /**
         * 查询用户信息
         */
        Observable<UserEntity> loadUser();
    }
}
