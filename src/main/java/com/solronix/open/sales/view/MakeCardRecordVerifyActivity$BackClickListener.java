/*
 * Closes the owning activity when the title bar's back control is clicked, but only if at least
 * the shared click interval has passed since the last recorded click. The last-click time lives in
 * FilterOnClickEvent, so a click accepted here also throttles any other listener that reads that
 * same value.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

/**
 * 返回按钮监听类
 */
public class MakeCardRecordVerifyActivity$BackClickListener implements View.OnClickListener {

        public final MakeCardRecordVerifyActivity activity;

        public MakeCardRecordVerifyActivity$BackClickListener(MakeCardRecordVerifyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Ignore clicks that follow the previous one too closely
            if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
                // The timestamp is stored before finish() runs, so a second quick tap is filtered
                // even if finishing throws.
                FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                try {
                    this.activity.finish();
                } catch (Throwable e) {
                    // Failures while finishing are only printed, so a click never crashes the
                    // screen.
                    e.printStackTrace();
                }
            } else {
                Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            }
        }
    }
