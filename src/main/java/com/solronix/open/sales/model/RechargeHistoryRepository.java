/*
 * Loads recharge history a page at a time and turns it into display rows on the main thread. Each
 * record is preceded by a type 0 month header whenever its month differs from the previous
 * record's. Each record becomes a type 1 row holding a RechargeHistoryFormatEntity with the create
 * time already formatted. lastMonth is shared between the mapping step and the reset done on every
 * call.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.RechargeHistoryContract;
import com.solronix.open.sales.entity.http.RechargeHistoryFormatEntity;
import com.solronix.open.sales.entity.http.resp.RechargeHistoryEntity;
import com.solronix.open.sales.entity.http.resp.RechargeHistoryRespEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class RechargeHistoryRepository implements RechargeHistoryContract.Model {

    /**
     * Month of the last mapped record, or -1 before any.
     */
    public int lastMonth = -1;

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<List<HistoryItemEntity>> queryHistory(int pageNo, int pageSize) {
        // This reset runs on every call, not only for page 1. Each page therefore begins with its
        // own header, even when its first record is in the same month as the last record of the
        // previous page.
        lastMonth = -1;
        return HttpRepository.getInstance().getRechargeHistory(pageNo, pageSize).map(new Func1<RechargeHistoryRespEntity, List<HistoryItemEntity>>() {
            @Override
            public List<HistoryItemEntity> call(RechargeHistoryRespEntity respEntity) {
                List<HistoryItemEntity> historyItemEntities = new ArrayList<>();
                // A null response, null records or a null or empty list all give an empty list,
                // not an error.
                if(respEntity != null && respEntity.getRecords() != null && respEntity.getRecords().getList() != null && !respEntity.getRecords().getList().isEmpty()){
                    for(RechargeHistoryEntity rechargeHistoryEntity : respEntity.getRecords().getList()){
                        int month = DateUtil.getMonth(rechargeHistoryEntity.getCreateTime());
                        // Example: records from months 7, 7 and 6 give header, record, record,
                        // header, record. The header reads "本月" for the current month and
                        // otherwise, for example, "6月".
                        if(lastMonth != month){
                            lastMonth = month;
                            //添加标题
                            String title;
                            if(DateUtil.isCurrentMonth(rechargeHistoryEntity.getCreateTime())){
                                title = "本月";
                            }else{
                                title = lastMonth + "月";
                            }
                            historyItemEntities.add(new HistoryItemEntity(0,title));
                        }
                        // Copies the formatted create time, order id, fee, order status and type
                        // into the display entity.
                        historyItemEntities.add(new HistoryItemEntity(1,
                                new RechargeHistoryFormatEntity(DateUtil.formatTime(rechargeHistoryEntity.getCreateTime()),
                                        rechargeHistoryEntity.getSysOrderId(),
                                        rechargeHistoryEntity.getRechFee(),
                                        rechargeHistoryEntity.getOrderStatus(),
                                        rechargeHistoryEntity.getType())));
                    }
                }
                return historyItemEntities;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
