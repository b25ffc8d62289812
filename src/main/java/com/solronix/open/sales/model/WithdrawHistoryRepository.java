/*
 * Turns pages of withdrawal records from HttpRepository into one flat list for a sectioned view:
 * month header items of type 0 sit between record items of type 1. The header state lives in
 * currentMonthLabel, which lasts across calls, so pages fetched one after another share it.
 * queryWithdrawHistory does the mapping and delivers on the main thread, while formatMonth only
 * builds the label text.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.contract.WithdrawHistoryContract;
import com.solronix.open.sales.entity.http.WithdrawHistoryEntity;
import com.solronix.open.sales.entity.http.WithdrawHistoryFormatEntity;
import com.solronix.open.sales.entity.http.resp.WithdrawHistoryRespEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.MathUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 提现记录
 */

public class WithdrawHistoryRepository implements WithdrawHistoryContract.Model {

    /**
     * Holds the label of the last header added. A later page whose first record falls in this same
     * month adds no new header.
     */
    public String currentMonthLabel = "";

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<List<HistoryItemEntity>> queryWithdrawHistory(int skip, int pageSize,String month) {
        return HttpRepository.getInstance().queryWithdrawHistory(skip, pageSize,month).map(new Func1<WithdrawHistoryRespEntity, List<HistoryItemEntity>>() {
            @Override
            public List<HistoryItemEntity> call(WithdrawHistoryRespEntity withdrawHistoryRespEntity) {
                List<HistoryItemEntity> historyItemEntityList = new ArrayList<HistoryItemEntity>();
                // A null reply, a null list or an empty list all give an empty result and leave
                // currentMonthLabel unchanged.
                if(withdrawHistoryRespEntity ==null || withdrawHistoryRespEntity.getList() == null || withdrawHistoryRespEntity.getList().isEmpty()) {
                    return historyItemEntityList;
                }
                for(WithdrawHistoryEntity withdrawHistoryEntity:withdrawHistoryRespEntity.getList()){
                    // 月份变化时插入标题项（类型 0），记录项为类型 1
                    if(!TextUtils.equals(currentMonthLabel,formatMonth(withdrawHistoryEntity.getTime()))){
                        currentMonthLabel = formatMonth(withdrawHistoryEntity.getTime());
                        historyItemEntityList.add(new HistoryItemEntity(0,currentMonthLabel));
                    }
                    // orderId is passed twice, and fee goes through MathUtil.fenToGroupedYuan.
                    historyItemEntityList.add(new HistoryItemEntity(1,new WithdrawHistoryFormatEntity(withdrawHistoryEntity.getTime(),withdrawHistoryEntity.getOrderId(),withdrawHistoryEntity.getShortName(), MathUtil.fenToGroupedYuan(withdrawHistoryEntity.getFee()),withdrawHistoryEntity.getTakeName(),withdrawHistoryEntity.getOrderStatus(),withdrawHistoryEntity.getOrderId())));
                }
                return historyItemEntityList;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Expects time to split on "-" with the year first and the month second. The current month
     * gives "本月", another month of this year gives the month plus "月", and any other year gives
     * the year plus "年", then the month plus "月". Outside the current month, a time without "-"
     * throws on mStr[1].
     */
    private String formatMonth(String time){
        if(DateUtil.isCurrentMonth(time)){
            return "本月";
        }
        String[] mStr = time.split("-");
        if(DateUtil.isCurrentYear(time)){
            return mStr[1]+"月";
        }
        return mStr[0]+"年"+mStr[1]+"月";
    }
}
