/*
 * Tests topping up the merchant's own account and the screens that list it afterwards. Each test
 * logs in, then calls recharge, which types an amount, submits it and confirms the pay dialog.
 * onlyOrder then waits until the server store holds exactly one order and returns it. The paid
 * tests call PayTask.setPaidForTest(true) before recharge and server.markPaid after it, then check
 * the balance, the recharge records, the consumption details or the bonus list. Without that flag,
 * the test expects the pay-failed toast instead.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.server.Store;

/** Top up the merchant's own account by Alipay, then its records. */
public class AccountRechargeJobTest extends MoneyTestBase {

    /**
     * Opens the recharge screen and expects the typed amount to enable submit. The confirm tap
     * needs mPayDialog to exist, so it must come after the submit click. The activity is returned
     * so tests can navigate from it.
     */
    private AccountRechargeActivity recharge(String yuan) throws Exception {
        AccountRechargeActivity activity = show(intent(AccountRechargeActivity.class));
        activity.mEditText.setText(yuan);
        assertTrue(activity.mButtonSubmit.isEnabled());
        activity.mButtonSubmit.performClick();
        tap(activity.mPayDialog.findViewById(R.id.button_dialog_common_right_button));
        return activity;
    }

    /**
     * Relies on the store starting each test with no orders. Once the size is exactly 1, the
     * iterator's first value is that one order, and a second order would keep the condition false.
     */
    private Store.Order onlyOrder() throws Exception {
        waitUntil("the recharge order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store().orders.size() == 1;
            }
        });
        return server.store().orders.values().iterator().next();
    }

    @Test
    public void paidTopUpCreditsTheBalance() throws Exception {
        login();
        // Set before recharge so the payment task reports success for this run.
        PayTask.setPaidForTest(true);
        final AccountRechargeActivity activity = recharge("100");
        final Store.Order order = onlyOrder();
        // The order amount is 100 times the figure typed: "100" gives 10000.
        assertEquals(10000, order.amount);
        // Waits for a showing dialog other than the pay dialog, the result notice, before the
        // payment is marked on the server.
        waitUntil("the result notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != activity.mPayDialog && d.isShowing();
            }
        });
        // the provider's notice of payment reaches the stand-in
        server.markPaid(order.id);
        // The balance starts at 0, as the unpaid test shows, so after markPaid it equals the
        // order's amount of 10000.
        assertEquals(10000, user.balance);
    }

    @Test
    public void unpaidTopUpSaysPayFailedAndLeavesTheBalance() throws Exception {
        login();
        // No setPaidForTest(true) here, so the payment is expected to fail.
        recharge("50");
        waitForToast(R.string.pay_failed);
        assertFalse(onlyOrder().paid);
        assertEquals(0, user.balance);
    }

    @Test
    public void leadingZeroIsDroppedAndEmptyAmountCannotBeSubmitted() throws Exception {
        login();
        AccountRechargeActivity activity = show(intent(AccountRechargeActivity.class));
        // Leading zeros are removed as the text is set, so "007" reads back as "7".
        activity.mEditText.setText("007");
        assertEquals("7", activity.mEditText.getText().toString());
        activity.mEditText.setText("");
        assertFalse(activity.mButtonSubmit.isEnabled());
    }

    @Test
    public void recordsListThePaidTopUp() throws Exception {
        login();
        PayTask.setPaidForTest(true);
        AccountRechargeActivity activity = recharge("100");
        server.markPaid(onlyOrder().id);
        // The title's right-hand text opens the records; waitForNextActivity gives the started
        // intent and show runs it.
        tap(activity.findViewById(R.id.textView_common_title_right));
        final RechargeHistoryActivity history = show(waitForNextActivity(activity));
        waitUntil("the top-up in the records", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.mAdapter.getData().size() > 0;
            }
        });
        assertEquals(View.GONE, history.mTextViewNoData.getVisibility());
    }

    @Test
    public void consumptionDetailsShowThePaidTopUp() throws Exception {
        login();
        PayTask.setPaidForTest(true);
        recharge("100");
        server.markPaid(onlyOrder().id);
        final AccountConsumptionDetailsActivity details = show(intent(AccountConsumptionDetailsActivity.class));
        waitUntil("the top-up among this month's records", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts the records under whichever month group the adapter has selected.
                return details.mAdapter.getChildrenCount(details.mAdapter.getSelectedPosition()) > 0;
            }
        });
        // the paid top-up is told as an account message, as the recharge screen promises
        assertEquals("400", server.store().messages.get(server.store().messages.size() - 1).msgType);
        // last month has none
        ExpandableListView months = details.mRecyclerView;
        // Expanding group 1 moves the adapter's selection there. That month then holds a single
        // record whose type is null, which the test takes as its empty state.
        months.expandGroup(1);
        waitUntil("last month's (empty) records", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.mAdapter.getSelectedPosition() == 1 && details.mAdapter.records.size() == 1
                        && details.mAdapter.records.get(0).getType() == null;
            }
        });
    }

    @Test
    public void bonusListShowsTheBonusOfAPaidTopUpOfAHundred() throws Exception {
        login();
        PayTask.setPaidForTest(true);
        recharge("100");
        server.markPaid(onlyOrder().id);
        final RechargeDonateActivity donate = show(intent(RechargeDonateActivity.class));
        waitUntil("the bonus in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return donate.mAdapter.getData().size() > 0;
            }
        });
        assertEquals(View.GONE, donate.mTextViewNoData.getVisibility());
    }

    @Test
    public void dealHistoryRechargeOpensTheRechargePageAndItsRecords() throws Exception {
        login();
        // The balance handed to createIntent is displayed exactly as given.
        DealHistoryWebActivity deal = show(DealHistoryWebActivity.createIntent(RuntimeEnvironment.getApplication(), "12.00"));
        assertEquals("12.00", deal.mTextViewAccountBalance.getText().toString());
        deal.findViewById(R.id.textView_deal_history_recharge).performClick();
        RechargeActivity recharge = show(waitForNextActivity(deal));
        tap(recharge.findViewById(R.id.textView_common_title_right));
        // Only the started intent's class is checked; the records screen is not run.
        assertEquals(RechargeHistoryActivity.class.getName(), waitForNextActivity(recharge).getComponent().getClassName());
    }
}
