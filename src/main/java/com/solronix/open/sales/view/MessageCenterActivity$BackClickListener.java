/*
 * Finishes the owning activity on a back click, unless the previous recorded click, which is
 * shared through FilterOnClickEvent with other throttled listeners, falls within the click
 * interval.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

/**
 * 返回按钮监听类
 */
public class MessageCenterActivity$BackClickListener implements View.OnClickListener {

        public final MessageCenterActivity activity;

        public MessageCenterActivity$BackClickListener(MessageCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Ignore clicks that follow the previous one too closely
            if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
                // The time is recorded before finishing, so a quick repeat tap is dropped even if
                // finish() throws.
                FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                try {
                    this.activity.finish();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                // Filtered taps are only logged; nothing else happens.
                Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            }
        }
    }
