/*
 * Turns paged recharge history from the HTTP repository into one flat list for display, putting a
 * month header item (type 0) before the first record item (type 1) of each month. The lastMonth
 * field carries the month of the last record across pages, so pages must be loaded in order, and
 * loading page 1 resets it. attach and destroy do nothing.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.SolronixRechargeHistoryContract;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeHistoryEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeHistoryRespEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SolronixRechargeHistoryRepository implements SolronixRechargeHistoryContract.Model{

	/**
	 * Kept between calls so that a page continuing the previous page's month adds no second
	 * header; -1 means no record has been seen yet.
	 */
	private int lastMonth = -1;

	@Override
	public Observable<List<HistoryItemEntity>> loadHistory(final int from, int offset) {
		return HttpRepository.getInstance().getSolronixRechargeHistory(from, offset)
				.map(new Func1<SolronixRechargeHistoryRespEntity, List<HistoryItemEntity>>() {
					@Override
					public List<HistoryItemEntity> call(SolronixRechargeHistoryRespEntity respEntity) {
						List<HistoryItemEntity> data = new ArrayList<>();
						if (from == 1) {
							lastMonth = -1;
						}
						if (respEntity != null && respEntity.getList() != null) {
							for (SolronixRechargeHistoryEntity entity : respEntity.getList()) {
								int month = DateUtil.getMonth(entity.getCreateTime());
								// a month header (type 0) goes before the first record (type 1) of each month
								if (lastMonth != month) {
									lastMonth = month;
									// The current month is labelled 本月 and any other month as its
									// number plus 月, so month 3 gives 3月.
									String time = DateUtil.isCurrentMonth(entity.getCreateTime()) ? "本月" : (lastMonth + "月");
									data.add(new HistoryItemEntity(0, time));
								}
								data.add(new HistoryItemEntity(1, entity));
							}
						}
						return data;
					}
				});
	}

	@Override
	public void attach(Context context) {

	}

	@Override
	public void destroy() {

	}
}
