/*
 * Loads pages of recharge-donate history and flattens each page into display rows. A type 0 header
 * row is inserted before the first record of each new month, and every record becomes a type 1
 * row. lastMonth is kept across pages, so a month that runs over a page boundary gets only one
 * header; it resets when page 1 is mapped.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.RechargeDonateContract;
import com.solronix.open.sales.entity.http.resp.RechargeDonateEntity;
import com.solronix.open.sales.entity.http.resp.RechargeDonateRespEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class RechargeDonateRepository implements RechargeDonateContract.Model {

    /**
     * Month of the last mapped record, or -1 before any. Because it is instance state, pages must
     * be mapped one at a time and in order for the headers to come out right.
     */
    public int lastMonth = -1;

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<List<HistoryItemEntity>> getDonateHistory(final int pageNo, int pageSize) {
        return HttpRepository.getInstance().getRechargeDonateHistory(pageNo + "", pageSize + "")
                .map(new Func1<RechargeDonateRespEntity, List<HistoryItemEntity>>() {
                    @Override
                    public List<HistoryItemEntity> call(RechargeDonateRespEntity rechargeDonateRespEntity) {
                        List<HistoryItemEntity> historyItemEntities = new ArrayList<>();
                        // The reset happens when the page-1 response is mapped, not at call time,
                        // so a refresh starts its headers afresh.
                        if(pageNo == 1){
                            lastMonth = -1;
                        }
                        if(rechargeDonateRespEntity != null && rechargeDonateRespEntity.getList() != null){
                            for(RechargeDonateEntity rechargeDonateEntity : rechargeDonateRespEntity.getList()){
                                int month = DateUtil.getMonth(rechargeDonateEntity.getCreateTime());
                                // Example: records from months 5, 5 and 4 give header, record,
                                // record, header, record.
                                if(lastMonth != month){
                                    lastMonth = month;
                                    //添加标题
                                    String title;
                                    if(DateUtil.isCurrentMonth(rechargeDonateEntity.getCreateTime())){
                                        title = "本月";
                                    }else{
                                        // lastMonth already equals this record's month here, so
                                        // month 4 gives "4月". The current month always uses "本月"
                                        // instead.
                                        title = lastMonth + "月";
                                    }
                                    historyItemEntities.add(new HistoryItemEntity(0,title));
                                }
                                historyItemEntities.add(new HistoryItemEntity(1,rechargeDonateEntity));
                            }
                        }
                        return historyItemEntities;
                    }
                });
    }
}
