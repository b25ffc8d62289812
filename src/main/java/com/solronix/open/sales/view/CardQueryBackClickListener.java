/*
 * Finishes the card query screen when its title back button is clicked, unless the click comes too
 * soon after the last accepted one.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

public class CardQueryBackClickListener implements View.OnClickListener {
    private final CardQueryActivity activity;

    public CardQueryBackClickListener(CardQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        filterClick(view);
    }

    // Drops clicks that arrive within the shared click interval of the previous one
    public void filterClick(View view) {
        if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
            // Recorded before finishing, so even if finish throws, the next click within the
            // interval is still dropped.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            // A failure while finishing is printed rather than thrown out of the click handler.
            try {
                finishActivity(view);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public void finishActivity(View v) {
        activity.finish();
    }
}
