/*
 * Exercises the phone-bill recharge screen and its history against the test server. checkedNumber
 * opens the screen, types a number and waits for the progress bar to hide, which marks the
 * server's number check as done. The payment tests build on it by choosing the 50 option and a
 * payment method, then tapping pay. The history tests seed phone-recharge orders on the server and
 * read the list held by the history screen's adapter. Amounts are kept in hundredths, so a balance
 * of 12345 shows as 123.45.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.view.HistoryItemEntity;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.Store;

/**
 * The phone-bill recharge screen (the number check that opens payment), the payment, and its history.
 */
public class SolronixRechargeJobTest extends MoneyTestBase {

    /** Opens the recharge screen and enters this user's number, which the server then checks. */
    private SolronixRechargeActivity checkedNumber() throws Exception {
        final SolronixRechargeActivity recharge = show(intent(SolronixRechargeActivity.class));
        recharge.mEditTextPhone.setText("13800138000");
        // The check starts once the number is entered, and a GONE progress bar is taken as the
        // sign that the server has answered.
        waitUntil("the number check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recharge.mProgressBar.getVisibility() == View.GONE;
            }
        });
        return recharge;
    }

    @Test
    public void checkedNumberShowsBalanceAndOpensPaymentForAnAmount() throws Exception {
        login();
        user.balance = 12345;
        final SolronixRechargeActivity recharge = checkedNumber();
        // A balance of 12345 hundredths formats as "123.45" in the total_money text.
        assertEquals(recharge.getString(R.string.total_money, "123.45"), recharge.mTextViewBalance.getText().toString());
        recharge.mEditTextMoney.setText("50");
        // Entering an amount reveals the payment section and the pay button.
        assertEquals(View.VISIBLE, recharge.mLinearLayout.getVisibility());
        assertEquals(View.VISIBLE, recharge.mButtonPay.getVisibility());
    }

    @Test
    public void fiftyYuanIsPaidThroughAlipayAtTheDiscountShown() throws Exception {
        login();
        // PayTask's test flag is set to paid before payment begins.
        PayTask.setPaidForTest(true);
        final SolronixRechargeActivity recharge = checkedNumber();
        tap(recharge.findViewById(R.id.radioButton_solronix_recharge_50));
        // Idling after each tap lets the selection take effect before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(recharge.findViewById(R.id.relativeLayout_solronix_recharge_ali));
        shadowOf(Looper.getMainLooper()).idle();
        tap(recharge.mButtonPay);
        // Completion is taken as a dialog that is showing and has a right button.
        waitUntil("the recharge done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.button_dialog_right) != null;
            }
        });
        // Only one order exists, so the first value is that order. The 50 option is charged 4900,
        // which the pay button shows as 49.00.
        Store.Order order = server.store().orders.values().iterator().next();
        assertEquals(PHONE, order.phone);
        assertEquals(4900, order.amount);
        assertEquals(recharge.getString(R.string.yuan, "49.00 " + recharge.getString(R.string.recharge_now)),
                recharge.mButtonPay.getText().toString());
    }

    @Test
    public void historyFromTheRechargeScreenListsPhoneRecharges() throws Exception {
        login();
        // The seeded order's data gets a faceFee of "10000" next to its amount "98".
        server.store().createOrder(user.userId, "phoneRecharge", PHONE, "98").data.addProperty("faceFee", "10000");
        SolronixRechargeActivity recharge = show(intent(SolronixRechargeActivity.class));
        tap(recharge.findViewById(R.id.textView_common_title_right));
        // The title's right action starts the history screen, which is built from the intent it
        // started.
        final SolronixRechargeHistoryActivity history = show(waitForNextActivity(recharge));
        waitUntil("the recharge in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.mAdapter.getData().size() > 0;
            }
        });
        assertEquals(View.GONE, history.mTextViewNoData.getVisibility());
    }

    @Test
    public void confirmingTheBalancePayClosesTheDialog() throws Exception {
        login();
        final SolronixRechargeActivity recharge = checkedNumber();
        tap(recharge.findViewById(R.id.radioButton_solronix_recharge_50));
        shadowOf(Looper.getMainLooper()).idle();
        tap(recharge.findViewById(R.id.relativeLayout_solronix_recharge_solronix));
        shadowOf(Looper.getMainLooper()).idle();
        tap(recharge.mButtonPay);
        // Paying from balance opens a confirmation dialog at once. Its right button closes the
        // dialog, and the order reaches the server only afterwards, hence the wait.
        assertTrue(recharge.mPayDialog.isShowing());
        recharge.mPayDialog.findViewById(R.id.button_dialog_common_right_button).performClick();
        assertFalse(recharge.mPayDialog.isShowing());
        waitUntil("the order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store().orders.size() == 1;
            }
        });
    }

    @Test
    public void refreshedHistoryStartsWithItsMonthHeader() throws Exception {
        login();
        server.store().createOrder(user.userId, "phoneRecharge", PHONE, "98").data.addProperty("faceFee", "10000");
        final SolronixRechargeHistoryActivity history = show(intent(SolronixRechargeHistoryActivity.class));
        waitUntil("the first load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the looper clock by 100 ms, so delayed posts such as the end
                // of the refresh get to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // One order yields two entries, a header of type 0 and one record of type 1, and
                // the refresh must have ended.
                return history.mAdapter.getData().size() == 2 && !history.mRefreshLayout.isRefreshing();
            }
        });
        server.store().createOrder(user.userId, "phoneRecharge", PHONE, "49").data.addProperty("faceFee", "5000");
        // A second order was added on the server, and autoRefresh reloads the list to pick it up.
        history.mRefreshLayout.autoRefresh(true);
        waitUntil("the refreshed list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Only type-1 records are counted, so headers are ignored; after the refresh two
                // records are expected.
                int records = 0;
                for (HistoryItemEntity item : history.mAdapter.getData()) {
                    if (item.getItemType() == 1) records++;
                }
                return records == 2;
            }
        });
        // The refreshed list still starts with a header entry rather than a record.
        assertEquals(0, history.mAdapter.getData().get(0).getItemType());
    }
}
