package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

/** J20: pay a deposit to move up a merchant level, its records, its refund and its status. */
public class DepositJobTest extends MoneyTestBase {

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

    private void payByAlipay(DepositActivity activity) {
        activity.findViewById(R.id.button_deposit_pay).performClick();
        tap(activity.mDialogPay.findViewById(R.id.frameLayout_pay_ali_pay_container));
    }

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
        PayTask.setPaidForTest(true);
        final DepositActivity activity = openLoaded();
        assertTrue(activity.mRadioButtonPlatinum.isChecked());
        payByAlipay(activity);
        Store.Order order = depositOrder();
        // platinum (level 2) needs 500 yuan
        assertEquals(50000, order.amount);
        server.markPaid(order.id);
        final String balance = String.format(RuntimeEnvironment.getApplication().getString(R.string.yuan), "500.00");
        waitUntil("the new deposit on the page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.equals(activity.mTextViewBalance.getText().toString());
            }
        });
        assertEquals(50000, user.deposit);
        assertEquals("银牌商户", activity.mTextViewCurrentLevel.getText().toString());
    }

    @Test
    public void unpaidDepositClosesItsOrder() throws Exception {
        login();
        DepositActivity activity = openLoaded();
        assertFalse(activity.mButtonRefund.isEnabled());
        payByAlipay(activity);
        final Store.Order order = depositOrder();
        waitUntil("the order closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order.closed;
            }
        });
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_closed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.deposit);
    }
}
