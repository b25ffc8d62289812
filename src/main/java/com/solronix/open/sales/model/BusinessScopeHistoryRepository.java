/*
 * Queries business-scope history for an area code and card id through HttpRepository and returns
 * the observable unchanged, with no scheduler set here. The model keeps no state.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.BusinessScopeHistoryContract;
import com.solronix.open.sales.entity.http.BusinessScopeHistoryEntity;

import java.util.List;

import rx.Observable;

/**
 * 业务范围历史记录
 */

public class BusinessScopeHistoryRepository implements BusinessScopeHistoryContract.Model {
    @Override
    public void attach(Context mContext) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<List<BusinessScopeHistoryEntity>> queryHistory(String areaCode, String cardId) {
        return HttpRepository.getInstance()
                .queryBusinessScopeHistory(areaCode, cardId);
    }
}
