/*
 * Declares the interfaces for adding a payment channel in two calls: requestCode for a channel and
 * account, then addChannel with a name, the account and the received code. The model answers each
 * with an Observable<Boolean>, and the view has succeeded, failed and error callbacks for each
 * call.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

import rx.Observable;

public interface AddPaymentChannelContract {

    interface Model extends IModel {
        
        Observable<Boolean> requestCode(String channel, String account);

        Observable<Boolean> addChannel(String name, String account, String code);
    }

    interface View extends IView<Presenter> {
        void onRequestCodeSucceed();
        
        void onRequestCodeFail();
        
        void onRequestCodeError();

        void onAddSucceed();
        
        void onAddFailed();
        
        void onAddError();
    }

    interface Presenter extends IPresenter<View, Model> {
        void requestCode(String channel, String account);

        void addChannel(String name, String account, String code);
    }
}
