/*
 * Declares the roles for a withdrawal screen. The presenter reads the amount and auth code from
 * the view and has the model send an auth code to a phone number. It checks a captcha for a client
 * and account name, then submits the withdrawal with amount, auth-code type, client and token.
 * Each model call emits a raw HttpRespEntity with no typed payload.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public interface WithdrawContract {
    interface Model extends IModel {
        Observable<HttpRespEntity> withdraw();
        Observable<HttpRespEntity> requestAuthCode(String  phoneNumber);
        Observable<HttpRespEntity> requestWithdraw(String money ,String AuthCodeType,String client,String token);//提现到账户
        Observable<HttpRespEntity> requestVerifyCode(String client,String accountName,String captcha);//验证验证码是否正确
    }

    interface View extends IView<Presenter> {
        void withdrawToaliOrwechatSuccess();
        /**
         * Account verification and withdrawal each have their own auth-code button, and each is
         * set with an enabled flag and label text.
         */
        void setAuthCodeButtonAccount(boolean isEnabled,String text);
        void setAuthCodeButtonWithdraw(boolean isEnabled,String text);
        void clearAuthCodeEditText();
        String getImputMoney();//获取编辑框提现金额
        String getImputAuthCode();//获取验证码

    }

    /**
     * Amounts stay Strings across this whole contract. isZeroMoney and compareMoney are the
     * checks offered on them.
     */
    interface Presenter extends IPresenter<View, Model> {
        void submitWithdraw();
        void sendAuthCode(String phone);
        String calculateFee(String money,String rate);
        void submitWithdrawToAccount(String money ,String AuthCodeType, String client,String token);
        void resetForm();
        void verifyAuthCode(String client,String accountName,String captcha);
        boolean isZeroMoney(String money);//判断金额是否为零
        /**
         * 比较两个金额大小
         */
        int compareMoney(String money1,String money2);
    }
}
