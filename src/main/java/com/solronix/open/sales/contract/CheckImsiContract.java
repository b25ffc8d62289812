/*
 * Declares the contract for checking a card's identifiers: the model emits ICCID and IMSI values
 * as separate String streams, and the view receives them through setIccid and setImsi. The
 * presenter also reports device connection, device address and network type.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

import rx.Observable;

/**
 * 检测卡合法性
 */
public interface CheckImsiContract {
    interface Presenter extends IPresenter<CheckImsiContract.View, CheckImsiContract.Model> {
        String getNetworkType();

        String getDeviceAddress();

        boolean isDeviceConnected();

        void checkImsi();

        void readIccid();
    }

    interface View extends IView<CheckImsiContract.Presenter> {

        void setIccid(String iccidString);

        void setImsi(String IMSI);
    }

    interface Model extends IModel {

        Observable<String> observeIccid();

        Observable<String> observeImsi();
    }
}
