/*
 * Exercises the deposit pages: paying through Alipay to raise the merchant level, an unpaid order
 * being closed, refund with an SMS code, the records list, the cash deposit page and the WeChat
 * option. Each test logs in first, then opens DepositActivity through openLoaded. That helper
 * waits for the presenter's deposit info, so later asserts see a loaded page. Money on the
 * server's user and order is kept in fen and shown in yuan: 50000 appears on screen as 500.00.
 * Payment outcomes are steered with PayTask.setPaidForTest and server.markPaid, and waitUntil or
 * waitUntilPolled waits for the page's asynchronous updates.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

/** Pay a deposit to move up a merchant level, its records, its refund and its status. */
public class DepositJobTest extends MoneyTestBase {

    /**
     * Returns only once getDepositInfo is non-null, so radio buttons, amounts and the refund
     * button already reflect the server's info.
     */
    private DepositActivity openLoaded() throws Exception {
        final DepositActivity activity = show(intent(DepositActivity.class));
        waitUntil("the deposit info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mPresenter.getDepositInfo() != null;
            }
        });
        return activity;
    }

    /**
     * Opens the pay dialog and taps the Alipay option; the order appears on the server
     * asynchronously, which depositOrder waits for.
     */
    private void payByAlipay(DepositActivity activity) {
        activity.findViewById(R.id.button_deposit_pay).performClick();
        tap(activity.mDialogPay.findViewById(R.id.frameLayout_pay_ali_pay_container));
    }

    /**
     * The wait is for exactly one order, so each test relies on the store holding no order before
     * its payment.
     */
    private Store.Order depositOrder() throws Exception {
        waitUntil("the deposit order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store().orders.size() == 1;
            }
        });
        return server.store().orders.values().iterator().next();
    }

    @Test
    public void paidDepositRaisesTheLevel() throws Exception {
        login();
        // Set before the pay tap so that the pay call reports success.
        PayTask.setPaidForTest(true);
        final DepositActivity activity = openLoaded();
        // With no deposit yet, platinum is preselected as the next level.
        assertTrue(activity.mRadioButtonPlatinum.isChecked());
        payByAlipay(activity);
        Store.Order order = depositOrder();
        // Alipay reports it paid: the upgrade is under way until the stand-in has the payment
        waitUntil("the upgrade dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mDialogUpgrade != null && activity.mDialogUpgrade.isShowing() && activity.getString(R.string.deposit_upgrading)
                        .equals(((TextView) activity.mDialogUpgrade.findViewById(R.id.textView_dialog_upgrade_content)).getText().toString());
            }
        });
        // platinum (level 2) needs 500 yuan
        assertEquals(50000, order.amount);
        // Marking the order paid on the server is what the page's repeated queries pick up.
        server.markPaid(order.id);
        // Builds the balance text with the app's yuan format: 50000 fen gives 500.00.
        final String balance = String.format(RuntimeEnvironment.getApplication().getString(R.string.yuan), "500.00");
        // the page asks again every ten seconds until the upgrade is paid
        waitUntilPolled("the new deposit on the page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.equals(activity.mTextViewBalance.getText().toString());
            }
        });
        // The server's user now holds the 50000 fen deposit, and the page shows the name of the
        // new level.
        assertEquals(50000, user.deposit);
        assertEquals("银牌商户", activity.mTextViewCurrentLevel.getText().toString());
    }

    @Test
    public void unpaidDepositClosesItsOrder() throws Exception {
        login();
        DepositActivity activity = openLoaded();
        // With no deposit, refund starts disabled.
        assertFalse(activity.mButtonRefund.isEnabled());
        payByAlipay(activity);
        final Store.Order order = depositOrder();
        // The closed-order toast is awaited before the order flag and the unchanged deposit are
        // checked.
        waitForToast(R.string.order_closed);
        assertTrue(order.closed);
        assertEquals(0, user.deposit);
    }

    private RefundDepositActivity openRefundWithCode() throws Exception {
        // a deposit of the top level (gold, 2000 yuan), which has nothing left to reach
        user.deposit = 200000;
        final DepositActivity deposit = openLoaded();
        // The refund button enables only after the page has loaded this deposit, so it is awaited
        // before the click.
        waitUntil("refund allowed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deposit.mButtonRefund.isEnabled();
            }
        });
        deposit.mButtonRefund.performClick();
        final RefundDepositActivity refund = show(waitForNextActivity(deposit));
        // 200000 fen is shown with a thousands separator and two decimals.
        assertEquals("可退押金：¥2,000.00元", refund.mTextViewBalance.getText().toString());
        refund.mButtonGetAuthCode.performClick();
        waitUntil("the code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server keeps the last code sent per phone and purpose; the test reads it
                // back and types it, as the user would.
                return server.lastCode(PHONE, "deposit") != null;
            }
        });
        refund.mEditText.setText(server.lastCode(PHONE, "deposit"));
        return refund;
    }

    @Test
    public void refundToTheAccountWithTheSmsCode() throws Exception {
        login();
        final RefundDepositActivity refund = openRefundWithCode();
        refund.mRadioButtonAccount.setChecked(true);
        refund.mButtonSubmit.performClick();
        // The refund screen finishing marks the refund as accepted; the success toast follows.
        waitUntil("the refund screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refund.isFinishing();
            }
        });
        waitForToast(R.string.refund_success);
        assertEquals(0, user.deposit);
        // to the account: the deposit is credited to the balance
        assertEquals(200000, user.balance);
    }

    @Test
    public void silverMerchantIsOfferedGoldForWhatIsStillDue() throws Exception {
        login();
        // 50000 fen is already paid. Gold needs 200000, so 200000 − 50000 = 150000 fen is still
        // due, shown as ¥1,500.00.
        user.deposit = 50000;
        DepositActivity activity = openLoaded();
        assertTrue(activity.mRadioButtonVip.isChecked());
        assertTrue(activity.mTextViewNeedPay.getText().toString().endsWith("¥1,500.00元"));
    }

    @Test
    public void refundWithAWrongCodeKeepsTheDeposit() throws Exception {
        login();
        final RefundDepositActivity refund = openRefundWithCode();
        // Picks a code that surely differs from the real one: "111111" if the real one is
        // "000000", else "000000".
        refund.mEditText.setText("000000".equals(server.lastCode(PHONE, "deposit")) ? "111111" : "000000");
        refund.mRadioButtonAccount.setChecked(true);
        refund.mButtonSubmit.performClick();
        waitUntil("the server's refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits both for the progress dialog to close and for the dialog with the server's
                // error text.
                return !refund.mProgressDialog.isShowing() && CardFlowTestBase.dialogShows("验证码错误");
            }
        });
        waitForToast(R.string.refund_failed);
        // After the refusal the screen stays open and the deposit stays at 200000 fen.
        assertFalse(refund.isFinishing());
        assertEquals(200000, user.deposit);
    }

    @Test
    public void recordsListTheDepositOrder() throws Exception {
        login();
        DepositActivity activity = openLoaded();
        payByAlipay(activity);
        // Waiting for the order first makes sure the list has a record to show.
        depositOrder();
        activity.findViewById(R.id.textView_deposit_check_detail).performClick();
        final DepositListActivity list = show(waitForNextActivity(activity));
        waitUntil("the order in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.mAdapter.getItemCount() > 0;
            }
        });
    }

    @Test
    public void cashDepositShowsTheDeposit() throws Exception {
        login();
        // On this page 50000 fen is shown as 500.00 followed by the unit, with no currency sign.
        user.deposit = 50000;
        final CashDepositActivity cash = show(intent(CashDepositActivity.class));
        waitUntil("the deposit", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "500.00元".equals(cash.mTextViewMoney.getText().toString());
            }
        });
        // the refund standard is a number of cards opened
        assertEquals("累计开卡达到10张后可申请退还保证金", cash.mTextViewNotice.getText().toString());
    }

    @Test
    public void weChatDepositNeedsTheWeChatApp() throws Exception {
        login();
        DepositActivity activity = openLoaded();
        activity.findViewById(R.id.button_deposit_pay).performClick();
        tap(activity.mDialogPay.findViewById(R.id.frameLayout_pay_wechat_pay_container));
        // With no WeChat app present the page toasts, and no order is created on the server.
        waitForToast(R.string.have_no_wechat_app);
        assertTrue(server.store().orders.isEmpty());
    }
}
