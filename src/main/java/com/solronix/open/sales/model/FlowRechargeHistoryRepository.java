/*
 * Turns server recharge history into rows for a month-grouped list: header rows (itemType 0) carry
 * a month label, and each is followed by the entry rows (itemType 1) of that month.
 * queryFlowRecharges loads the first page and resets the paging state. reQueryFlowRecharges loads
 * the next page using the page counter and the id of the oldest entry seen so far, and it omits a
 * leading header when the page continues the month the previous page ended on. The fields page,
 * lastId, lastMonth and lastPage carry this state between calls, and queryHistory shares lastMonth
 * for a separate history endpoint. attach must run before the flow queries so the comparator
 * exists, and destroy drops it.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.FlowRechargeHistoryContract;
import com.solronix.open.sales.entity.http.resp.FlowRechargeHistoryEntity;
import com.solronix.open.sales.entity.http.resp.FlowRechargeHistoryRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeHistoryEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeHistoryRespEntity;
import com.solronix.open.sales.entity.view.FlowRechargesItemEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class FlowRechargeHistoryRepository implements FlowRechargeHistoryContract.Model {

    /**
     * True once a flow page returned fewer than 20 entries or none; read through isRequesting.
     */
    public boolean lastPage;
    /**
     * Id of the oldest entry on the latest flow page, sent as the cursor for the next page;
     * emptied when the first page is null or empty.
     */
    public String lastId = "";
    /**
     * Number of the last flow page loaded; the first-page query resets it to 1, and it rises only
     * after a non-null next-page response.
     */
    public int page = 1;
    /**
     * Month of the last grouped entry, so that a page continuing that month adds no new header; -1
     * means no month has been seen yet.
     */
    public int lastMonth = -1;

    /**
     * Sorts history entries by creation time, newest first.
     */
    public static class HistoryComparator implements Comparator<FlowRechargeHistoryEntity> {

        /**
         * Only this class creates instances, in attach.
         */
        private HistoryComparator() {
        }

        @Override
        public int compare(FlowRechargeHistoryEntity left, FlowRechargeHistoryEntity right) {
            // A createTime that does not parse as a long counts as 0, so "1700" against "abc"
            // compares 1700 with 0 and the unparsable entry sorts after it.
            long leftCreateTime = 0L;
            long rightCreateTime = 0L;
            try {
                leftCreateTime = Long.valueOf(left.getCreateTime());
            } catch (NumberFormatException ignored) {
            }

            try {
                rightCreateTime = Long.valueOf(right.getCreateTime());
            } catch (NumberFormatException ignored) {
            }

            // Compares instead of subtracting, so time differences beyond int range cannot flip
            // the sign; the larger time returns -1, which puts newer entries first.
            return leftCreateTime > rightCreateTime ? -1 : leftCreateTime == rightCreateTime ? 0 : 1;
        }
    }
    /**
     * Null until attach and again after destroy.
     */
    public HistoryComparator comparator;

    @Override
    public Observable<List<FlowRechargesItemEntity>> queryFlowRecharges() {
        // Requests page "1" with cursor "0" to get the first page.
        return HttpRepository.getInstance().getFlowRechargeHistory("1", "0")
                .map(new Func1<FlowRechargeHistoryRespEntity, List<FlowRechargesItemEntity>>() {
                    @Override
                    public List<FlowRechargesItemEntity> call(FlowRechargeHistoryRespEntity entity) {
                        // A null response clears the cursor, marks more pages as possible, and
                        // passes null on to the subscriber.
                        if (entity == null) {
                            lastPage = false;
                            lastId = "";
                            return null;
                        }
                        List<FlowRechargeHistoryEntity> list = entity.getList();
                        page = 1;
                        if (list == null || list.isEmpty()) {
                            lastPage = true;
                            lastId = "";
                            return new ArrayList<>();
                        }
                        // Sorting newest first lets the loop emit a header each time the month
                        // changes from one entry to the next.
                        Collections.sort(list, comparator);
                        int size = list.size();
                        FlowRechargeHistoryEntity historyItem = list.get(0);
                        // Unlike the comparator, this parse is not caught, so a non-numeric
                        // createTime throws inside map and reaches the subscriber as an error.
                        long createTime = Long.valueOf(historyItem.getCreateTime());
                        Calendar now = Calendar.getInstance();
                        Calendar orderTIme = Calendar.getInstance();
                        orderTIme.setTimeInMillis(createTime);
                        int currentMonth = orderTIme.get(Calendar.MONTH);
                        List<FlowRechargesItemEntity> flowRechargesItemEntityList = new ArrayList<>();
                        FlowRechargesItemEntity title = new FlowRechargesItemEntity();
                        // Calendar.MONTH is zero-based, so a March entry gives 2 and the label
                        // "3月". The current-month label is used only when the newest entry falls
                        // in the month and year of the device clock.
                        title.monthLabel = (now.get(Calendar.MONTH) == currentMonth
                                && now.get(Calendar.YEAR) == orderTIme.get(Calendar.YEAR)) ? "本月"
                                : (currentMonth + 1) + "月";
                        title.itemType = 0;
                        flowRechargesItemEntityList.add(title);
                        FlowRechargesItemEntity item = new FlowRechargesItemEntity();
                        item.history = historyItem;
                        item.itemType = 1;
                        item.timeStamp = DateUtil.formatTime(createTime);
                        flowRechargesItemEntityList.add(item);

                        // Example: sorted entries from March, March and February give header,
                        // entry, entry, header "2月", entry; only the month field is compared here.
                        if (size > 1) {
                            for (int i = 1; i < size; i++) {
                                historyItem = list.get(i);
                                createTime = Long.valueOf(historyItem.getCreateTime());
                                orderTIme.setTimeInMillis(createTime);
                                int tmp = orderTIme.get(Calendar.MONTH);
                                if (currentMonth != tmp) {
                                    title = new FlowRechargesItemEntity();
                                    title.monthLabel = (tmp + 1) + "月";
                                    title.itemType = 0;
                                    flowRechargesItemEntityList.add(title);
                                }
                                currentMonth = tmp;

                                item = new FlowRechargesItemEntity();
                                item.history = historyItem;
                                item.itemType = 1;
                                item.timeStamp = DateUtil.formatTime(createTime);
                                flowRechargesItemEntityList.add(item);
                            }
                        }
                        // After the loop, historyItem and currentMonth hold the oldest entry,
                        // which becomes the cursor and the month the next page continues from.
                        lastMonth = currentMonth;
                        lastId = historyItem.getId();
                        // A page shorter than 20 entries is taken as the end of the data.
                        lastPage = size < 20;
                        return flowRechargesItemEntityList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public boolean isRequesting() {
        // Returns the last-page flag set by the flow queries.
        return lastPage;
    }

    @Override
    public void attach(Context context) {
        // Creates the comparator that both flow queries sort with.
        comparator = new HistoryComparator();
    }

    @Override
    public Observable<List<HistoryItemEntity>> queryHistory(final int page, int pageSize) {
        // There is no observeOn here, unlike the flow queries, so results are delivered on
        // whatever scheduler the HTTP observable emits on.
        return HttpRepository.getInstance().getSolronixRechargeHistory(page, pageSize)
                .map(new Func1<SolronixRechargeHistoryRespEntity, List<HistoryItemEntity>>() {
                    @Override
                    public List<HistoryItemEntity> call(SolronixRechargeHistoryRespEntity entity) {
                        List<HistoryItemEntity> list = new ArrayList<>();
                        // The first page restarts month grouping so the list begins with a header;
                        // later pages continue from the month the previous page ended on.
                        if (page == 1) {
                            lastMonth = -1;
                        }
                        if (entity != null && entity.getList() != null) {
                            for (SolronixRechargeHistoryEntity item : entity.getList()) {
                                int month = DateUtil.getMonth(item.getCreateTime());
                                // A header is added whenever the month differs from the previous
                                // entry's, in the order the server returns entries, with no
                                // sorting.
                                if (lastMonth != month) {
                                    lastMonth = month;
                                    list.add(new HistoryItemEntity(0,
                                            DateUtil.isCurrentMonth(item.getCreateTime()) ? "本月" : lastMonth + "月"));
                                }
                                list.add(new HistoryItemEntity(1, item));
                            }
                        }
                        return list;
                    }
                });
    }

    @Override
    public void destroy() {
        comparator = null;
    }

    @Override
    public Observable<List<FlowRechargesItemEntity>> reQueryFlowRecharges() {
        // Asks for the page after the last one loaded, with the oldest entry's id as cursor; page
        // rises only once a non-null response arrives, so after a null response the same page is
        // asked for again.
        return HttpRepository.getInstance().getFlowRechargeHistory(String.valueOf(page + 1), lastId)
                .map(new Func1<FlowRechargeHistoryRespEntity, List<FlowRechargesItemEntity>>() {
                    @Override
                    public List<FlowRechargesItemEntity> call(FlowRechargeHistoryRespEntity entity) {
                        if (entity == null) {
                            return null;
                        }
                        page++;
                        List<FlowRechargeHistoryEntity> list = entity.getList();
                        if (list == null || list.isEmpty()) {
                            // An empty page ends paging but leaves lastId and lastMonth unchanged.
                            lastPage = true;
                            return new ArrayList<>();
                        }
                        Collections.sort(list, comparator);
                        int size = list.size();
                        FlowRechargeHistoryEntity historyItem = list.get(0);
                        long createTime = Long.valueOf(historyItem.getCreateTime());
                        Calendar orderTIme = Calendar.getInstance();
                        orderTIme.setTimeInMillis(createTime);
                        int currentMonth = orderTIme.get(Calendar.MONTH);
                        List<FlowRechargesItemEntity> flowRechargesItemEntityList = new ArrayList<>();
                        FlowRechargesItemEntity title;
                        FlowRechargesItemEntity item;
                        // Example: if the previous page ended in March (lastMonth 2) and this page
                        // starts in March, no header is added and the rows join the existing March
                        // group.
                        if (lastMonth != currentMonth) {
                            title = new FlowRechargesItemEntity();
                            title.monthLabel = (currentMonth + 1) + "月";
                            title.itemType = 0;
                            flowRechargesItemEntityList.add(title);
                        }

                        item = new FlowRechargesItemEntity();
                        item.history = historyItem;
                        item.timeStamp = DateUtil.formatTime(createTime);
                        item.itemType = 1;
                        flowRechargesItemEntityList.add(item);

                        if (size > 1) {
                            for (int i = 1; i < size; i++) {
                                historyItem = list.get(i);
                                createTime = Long.valueOf(historyItem.getCreateTime());
                                orderTIme.setTimeInMillis(createTime);
                                int tmp = orderTIme.get(Calendar.MONTH);
                                if (currentMonth != tmp) {
                                    title = new FlowRechargesItemEntity();
                                    title.monthLabel = (tmp + 1) + "月";
                                    title.itemType = 0;
                                    flowRechargesItemEntityList.add(title);
                                }
                                currentMonth = tmp;

                                item = new FlowRechargesItemEntity();
                                item.history = historyItem;
                                item.itemType = 1;
                                item.timeStamp = DateUtil.formatTime(createTime);
                                flowRechargesItemEntityList.add(item);
                            }
                        }
                        // These values become the cursor and the continuing month for the
                        // following page.
                        lastMonth = currentMonth;
                        lastId = historyItem.getId();
                        lastPage = size < 20;
                        return flowRechargesItemEntityList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
