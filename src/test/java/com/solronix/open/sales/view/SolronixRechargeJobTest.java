package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.solronix.open.sales.R;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * J18: the phone-bill recharge screen (the number check that opens payment) and its history.
 */
public class SolronixRechargeJobTest extends MoneyTestBase {

    @Test
    public void checkedNumberShowsBalanceAndOpensPaymentForAnAmount() throws Exception {
        login();
        user.balance = 12345;
        final SolronixRechargeActivity recharge = show(intent(SolronixRechargeActivity.class));
        recharge.mEditTextPhone.setText("138 0013 8000");
        waitUntil("the number check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recharge.mProgressBar.getVisibility() == View.GONE;
            }
        });
        assertEquals(recharge.getString(R.string.total_money, "123.45"), recharge.mTextViewBalance.getText().toString());
        recharge.mEditTextMoney.setText("50");
        assertEquals(View.VISIBLE, recharge.mLinearLayout.getVisibility());
        assertEquals(View.VISIBLE, recharge.mButtonPay.getVisibility());
    }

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
