/*
 * Declares the card-query screen's contract: the presenter offers isValidNumber and queryCard, the
 * model emits a CardQueryRespEntity wrapped in HttpRespEntity, and the view's querySuccess takes
 * the entity without the wrapper.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.CardQueryRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

/**
 * 卡查询 contract 约束页.
 */
public interface CardQueryContract {
    interface Presenter extends IPresenter<CardQueryContract.View, CardQueryContract.Model> {

        void queryCard(String number);

        String getQueryType();

        boolean isValidNumber(String numberString);

        String getQueryTitle();

        String getStatus();

        String getQueryStatus();

        String getQueryResultText();
    }

    interface View extends IView<CardQueryContract.Presenter> {
        void querySuccess(CardQueryRespEntity cardQueryRespEntity);

    }

    interface Model extends IModel {

        /**
         * The single parameter is named type, while Presenter.queryCard takes a number.
         */
        Observable<HttpRespEntity<CardQueryRespEntity>> queryCardRemote(String type);

    }
}
