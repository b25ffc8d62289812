/*
 * Declares the contract for logging in with a phone number and a texted code. requestAuthCode
 * leads to onRequestCodeSuccess or onRequestCodeFail on the View, and login checks the code
 * through the Model's loginWithCode. The Model can also store the phone and user, query whether
 * merchant info must be completed, and check whether to show an advert. Those answers lead to the
 * View's navigation calls: home, advert, welcome, completion, aliveness or signing.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.AdvertingEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.IsNeedCompleteMerchantInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;

import rx.Observable;

public interface LoginContract {
    interface Presenter extends IPresenter<View, Model> {

        /**
         * Takes no phone argument, unlike requestAuthCode and login, so it answers from state the
         * Presenter already holds.
         */
        String getAuthCode();

        /**
         * 发送验证码
         * @param phone 手机号码
         */
        void requestAuthCode(String phone);

        /**
         * 登录：验证码登录
         * @param phone 手机号码
         * @param code 验证码
         */
        void login(String phone, String code);
    }

    interface View extends IView<Presenter> {

        /**
         * 跳转到主页
         */
        void goHomeView();

        /**
         * 请求发送验证码-成功：发送成功
         */
        void onRequestCodeSuccess();

        /**
         * 登录验证-成功：验证成功
         */
        void onLoginSuccess();

        /**
         * 请求发送验证码-失败
         */
        void onRequestCodeFail();

        /**
         * 清除验证码
         */
        void clearAuthCode();

        /**
         * 展示广告图
         */
        void goAdvertingView(AdvertingEntity advertingEntity);

        /**
         * 打开欢迎页
         */
        void goWelcomeView();

        /**
         * goComplete and goAliveness take the bare IsNeedCompleteMerchantInfoRespEntity, which
         * Model.queryNeedCompleteInfo wraps in an HttpRespEntity, so the Presenter unwraps it
         * first.
         */
        void goComplete(IsNeedCompleteMerchantInfoRespEntity respEntity);

        void goAliveness(IsNeedCompleteMerchantInfoRespEntity respEntity);

        /**
         * 打开签约页面
         */
        void goSignView();
    }

    /**
     * isLoggedIn, saveLoginPhone and saveUser are synchronous; the three network calls return
     * Observables.
     */
    interface Model extends IModel {
        /**
         * 请求发送验证码
         * @param phone 手机号码
         * @return Observable(HttpRespEntity)
         */
        Observable<HttpRespEntity> requestAuthCode(String phone);

        /**
         * 登录验证
         * @param phone 手机号码
         * @param code 验证码
         * @return Observable(HttpRespEntity)
         */
        Observable<HttpRespEntity<LoginRespEntity>> loginWithCode(String phone, String code);

        /**
         * 记录登录的手机号码
         * @param phone 号码
         */
        void saveLoginPhone(String phone);

        /**
         * 用户的登录状态
         * @return true: 已登录，false：未登录
         */
        boolean isLoggedIn();

        /**
         * 保存用户信息
         * @param entity 用户
         */
        void saveUser(UserEntity entity);

        /**
         * 查询是否需要完善商户信息
         */
        Observable<HttpRespEntity<IsNeedCompleteMerchantInfoRespEntity>> queryNeedCompleteInfo();

        /**
         * 获取是否应该展示广告
         * @return 是否展示广告
         */
        Observable<Boolean> checkAdvertingEnabled();
    }

}
