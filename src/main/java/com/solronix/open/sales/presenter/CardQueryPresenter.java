/*
 * Looks up a card by an entered number and keeps the last successful result, so the view can read
 * its fields and web page addresses built from them. attachView creates the repository before any
 * query can run. queryCard shows a progress dialog, subscribes to the remote call, and ends every
 * outcome in view.querySuccess, passing null on any failure. The getters read the stored result,
 * so they depend on an earlier successful query.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CardQueryContract;
import com.solronix.open.sales.entity.http.resp.CardQueryRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.CardQueryRepository;

import java.util.regex.Pattern;

import rx.Subscriber;

public class CardQueryPresenter extends AbsPresenter<CardQueryContract.View, CardQueryContract.Model> implements CardQueryContract.Presenter {

    /**
     * Set only in onNext when handleResponseCode returns false and data is present; it stays null
     * until then, and a later failed query leaves the earlier result in place.
     */
    public CardQueryRespEntity queryResult;

    @Override
    public void attachView(CardQueryContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model is created here, so attachView has to run before queryCard.
        model = new CardQueryRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public String getStatus() {
        return queryResult.getCardCat();
    }

    @Override
    public boolean isValidNumber(String inputNumber) {
        // The star allows zero digits, so "" returns true while "12a" returns false, because
        // matches() needs the whole string to be digits.
        Pattern p = Pattern.compile("[0-9]*");
        return p.matcher(inputNumber).matches();
    }

    @Override
    public void queryCard(String inputNumber) {
        view.showProgressDialog(R.string.querying);
        subscriptions.add(model.queryCardRemote(inputNumber)
                .subscribe(new Subscriber<HttpRespEntity<CardQueryRespEntity>>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // A toast appears only when handleError returns false, but
                        // querySuccess(null) always follows, so the view still gets a callback.
                        if (!handleError(e)){
                            view.showToast(R.string.query_fail);
                        }
                        view.querySuccess(null);
                    }

                    @Override
                    public void onNext(HttpRespEntity<CardQueryRespEntity> httpRespEntity) {
                        if (httpRespEntity != null) {
                            // Only a false return lets the data path run; a true return gives
                            // querySuccess(null) with no toast from this method.
                            if (!handleResponseCode(httpRespEntity.getCode(),httpRespEntity.getMsg(),true)) {
                                if (httpRespEntity.getData() != null) {
                                    queryResult = httpRespEntity.getData();
                                    view.querySuccess(httpRespEntity.getData());
                                } else {
                                    view.querySuccess(null);
                                }
                            } else {
                                view.querySuccess(null);
                            }

                        } else {
                            view.showToast(R.string.query_fail);
                            view.querySuccess(null);
                        }
                    }
                }));
    }

    @Override
    public String getQueryType() {
        // Joins three fields of the stored result as unencoded query parameters; a null field is
        // appended as the text "null".
        return "https://h5.sales.example:3443/kmweb/2020010700/pages/common/active/whiteCard.qwt.html?phone="
                + queryResult.getSegmentPhone() + "&belongType=" + queryResult.getMonopolyType()
                + "&sourceOrder=" + queryResult.getSourceOrder();
    }

    @Override
    public String getQueryStatus() {
        return  "https://h5.sales.example:3443/kmweb/2020010700/pages/common/order/activeJump.qwt.html?sysOrderId=" + queryResult.getSourceOrder()
                + "&appType=" + queryResult.getAppType()
                + "&cardCat=" + queryResult.getCardCat()
                + "&bizType=" + queryResult.getBizType();
    }

    @Override
    public String getQueryResultText() {
        // Unlike the other builders, this reads the nested card info object, so getMakedCardInfo()
        // must also be non-null.
        return "https://h5.sales.example:3443/kmweb/2020010700/pages/common/order/makeInfo.qwt.html?sysOrderId=" + queryResult.getMakedCardInfo().getSysOrderId()
                + "&appType=" + queryResult.getAppType()
                + "&cardCat=" + queryResult.getCardCat()
                + "&bizType=" + queryResult.getBizType();
    }

    @Override
    public String getQueryTitle() {
        return "https://h5.sales.example:3443/kmweb/2020010700/pages/common/active/chengCardPackage.qwt.html?sourceOrder=" + queryResult.getSourceOrder();
    }
}
