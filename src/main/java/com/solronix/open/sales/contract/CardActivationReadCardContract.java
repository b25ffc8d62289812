/*
 * Declares the card-check screen's contract: the model emits read results as Strings and checks a
 * card number, a type flag and an ICCID remotely, and the view hears the outcome through
 * onQuerySucceed or onQueryFailed.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.CardActivityCheckRespEntity;

import rx.Observable;

/**
 * 开卡：检测卡
 */
public interface CardActivationReadCardContract {
    interface Presenter extends IPresenter<CardActivationReadCardContract.View, CardActivationReadCardContract.Model> {
        String getCardNumberValue();

        boolean isCardValid();

        String getReadCardStatus();

        boolean isReading();

        void startReading();

        /**
         * Takes the same three arguments, in the same order, as Model.checkCard.
         */
        void submitCardInfo(String cardNumberString, boolean isTypeA, String iccidString);
    }

    interface View extends IView<CardActivationReadCardContract.Presenter> {
        /**
         * Both outcomes carry an isSending flag and a hint; only the success path also receives
         * the CardActivityCheckRespEntity.
         */
        void onQuerySucceed(boolean isSending, String hint,CardActivityCheckRespEntity checkInfo);

        void onQueryFailed(boolean isSending, String hint);

        void onDeviceStateChanged();
    }

    interface Model extends IModel {
        Observable<String> observeReadResult();

        Observable<CardActivityCheckRespEntity> checkCard(String cardNumberString, boolean isTypeA, String iccidString);
    }
}
