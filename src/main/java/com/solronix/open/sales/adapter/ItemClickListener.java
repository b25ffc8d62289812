/*
 * Throttles taps on withdraw history rows and opens the matching detail screen. onClick wraps the
 * tap in an AspectJ join point and passes it to filterClick. filterClick compares the
 * elapsed-realtime clock with the last accepted click time, which is held through
 * FilterOnClickEvent's static accessors and so is not kept per listener. Only a tap past the
 * interval reaches openDetail, which reads the entity that WithdrawHistoryAdapter tagged onto the
 * row.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.entity.http.WithdrawHistoryFormatEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.WithdrawDetailActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements View.OnClickListener {

    static {
        // Sets clickJoinPoint at class load, before any onClick can use it.
        initJoinPoints();
    }

    private final WithdrawHistoryAdapter adapter;

    ItemClickListener(WithdrawHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("WithdrawHistoryAdapter.java", ItemClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.adapter.WithdrawHistoryAdapter$1", "android.view.View", "v", "", "void"), 43);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        filterClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Ignores a missing tag or a tag of another type; otherwise starts WithdrawDetailActivity for
     * the entity's order id, using the adapter's context.
     */
    private static final void openDetail(ItemClickListener itemClickListener, View v, JoinPoint joinPoint) {
        Object o = v.getTag();
        if (o == null) {
            return;
        }
        if (o instanceof WithdrawHistoryFormatEntity) {
            WithdrawHistoryFormatEntity entity = (WithdrawHistoryFormatEntity) o;
            Context context = itemClickListener.adapter.context;
            Intent intent = WithdrawDetailActivity.creatIntent(context, entity.getOrderId());
            itemClickListener.adapter.context.startActivity(intent);
        }
    }

    // Clicks arriving within the filter interval of the previous one are dropped
    private static final void filterClick(ItemClickListener itemClickListener, View v, JoinPoint joinPoint, FilterOnClickEvent filter, ProceedingJoinPoint joinPoint1) {
        long now = SystemClock.elapsedRealtime();
        // Example with a 1000 ms interval: a last click at 5000 and a tap at 5600 give 600, so the
        // tap is dropped; a tap at 6000 gives 1000 and passes.
        if (now - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            // Failures while opening are printed, not rethrown.
            try {
                openDetail(itemClickListener, v, joinPoint1);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
