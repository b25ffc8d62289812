/*
 * Declares the launch screen contract, where navigateNext picks one of four View destinations:
 * welcome, home, login, or an advertising page that receives an AdvertingEntity. The Model's only
 * call, checkFirstLaunch, emits a Boolean that can tell the welcome path from the others.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.AdvertingEntity;

import rx.Observable;

public interface LaunchContract {
    interface Presenter extends IPresenter<View, Model> {
        /**
         * 进行跳页处理
         */
        void navigateNext();
    }

    interface View extends IView<Presenter> {
        /**
         * 打开欢迎页
         */
        void goWelcomeView();

        /**
         * 打开主页
         */
        void goHomeView();

        /**
         * 打开登录页
         */
        void goLoginView();

        void goAdvertingView(AdvertingEntity advertingEntity);
    }

    interface Model extends IModel {
        /**
         * 检测是否是首次打开App
         * @return 是否首次打开App
         */
        Observable<Boolean> checkFirstLaunch();
    }
}
