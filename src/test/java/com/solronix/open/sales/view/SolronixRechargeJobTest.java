package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.solronix.open.sales.R;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * J18: the phone-bill recharge screen and its history. The screen's number check never runs
 * (the presenter's verifyPhone is empty in the code as written), so only its history is driven.
 */
public class SolronixRechargeJobTest extends MoneyTestBase {

    @Test
    public void historyFromTheRechargeScreenListsPhoneRecharges() throws Exception {
        login();
        server.store().createOrder(user.userId, "phoneRecharge", PHONE, "98").data.addProperty("faceFee", "10000");
        SolronixRechargeActivity recharge = show(intent(SolronixRechargeActivity.class));
        tap(recharge.findViewById(R.id.textView_common_title_right));
        final SolronixRechargeHistoryActivity history = show(waitForNextActivity(recharge));
        waitUntil("the recharge in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.mAdapter.getData().size() > 0;
            }
        });
        assertEquals(View.GONE, history.mTextViewNoData.getVisibility());
    }
}
