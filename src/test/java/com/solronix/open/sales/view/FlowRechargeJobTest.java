package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.FlowRechargeAdapter;
import com.solronix.open.sales.presenter.FlowRechargePresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.server.Store;

/** Recharge a number through FlowRechargeActivity (number check, price list, order, Alipay). */
public class FlowRechargeJobTest extends MoneyTestBase {

    private FlowRechargeActivity openAndPay() throws Exception {
        FlowRechargeActivity activity = open();
        // Picks this pay row; the confirmation dialog it raises is the latest dialog, and its
        // right button goes ahead with the payment.
        activity.findViewById(R.id.relativeLayout_flow_recharge_solronix).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_common_right_button).performClick();
        return activity;
    }

    private FlowRechargeActivity open() throws Exception {
        // The phone extra is given in the spaced display form, yet paidRechargeShowsSuccess
        // expects the stored order's phone to equal the base class's PHONE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowRechargeActivity.class).putExtra("phone", "138 0013 8000");
        final FlowRechargeActivity activity = Robolectric.buildActivity(FlowRechargeActivity.class, intent).setup().get();
        waitUntil("the price list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the number-check answer and at least one adapter
                // row. The tests read rows and pay right after this, so neither request may still
                // be running.
                return ((FlowRechargePresenter) activity.mPresenter).verifyPhoneResp != null && activity.mAdapter.getItemCount() > 0;
            }
        });
        return activity;
    }

    private Store.Order onlyOrder() {
        // Fails unless exactly one order exists, so the iterator below never picks an arbitrary
        // order out of several or runs on an empty map.
        assertEquals(1, server.store().orders.size());
        return server.store().orders.values().iterator().next();
    }

    @Test
    public void paidRechargeShowsSuccess() throws Exception {
        login();
        PayTask.setPaidForTest(true);
        final FlowRechargeActivity activity = openAndPay();
        waitUntil("the success dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mDialogRechargeSuccess != null && activity.mDialogRechargeSuccess.isShowing();
            }
        });
        Store.Order order = onlyOrder();
        // The stored amount is in fen: a 100 yuan face value at 98% gives 10000 × 0.98 = 9800.
        assertEquals(PHONE, order.phone);
        // the preselected face value is 100 yuan at 98%
        assertEquals(9800, order.amount);
    }

    @Test
    public void pickedFaceValueShowsItsPrice() throws Exception {
        login();
        FlowRechargeActivity activity = open();
        // A RecyclerView binds no holders until it is measured and laid out. Without these two
        // calls, findViewHolderForAdapterPosition would return null.
        activity.mRecyclerView.measure(0, 0);
        activity.mRecyclerView.layout(0, 0, 480, 800);
        // 50 yuan at 98%
        FlowRechargeAdapter.FlowRechargeViewHolder row =
                (FlowRechargeAdapter.FlowRechargeViewHolder) activity.mRecyclerView.findViewHolderForAdapterPosition(3);
        assertEquals("50元", row.flowText.getText().toString());
        // The price follows the same 98% rule: 50 yuan gives 49.00.
        assertEquals("售价49.00元", row.priceText.getText().toString());
        row.container.performClick();
        // Clicking the row copies that row's price into the amount-to-pay field.
        assertEquals("49.00", activity.mTextViewMoney.getText().toString());
    }

    @Test
    public void unpaidRechargeSaysPayFailedAndOrderStaysOpen() throws Exception {
        login();
        // PayTask.setPaidForTest(true) is not called here, so the payment comes back unpaid and
        // the screen shows pay_failed.
        openAndPay();
        waitForToast(R.string.pay_failed);
        assertFalse(onlyOrder().paid);
    }

    @Test
    public void historyListsTheRecharge() throws Exception {
        login();
        FlowRechargeActivity recharge = openAndPay();
        // The history screen lists orders from the server, so the test waits for the order to
        // exist before opening it.
        waitUntil("the order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store().orders.size() == 1;
            }
        });
        tap(recharge.findViewById(R.id.textView_common_title_right));
        final FlowRechargeHistoryActivity history = show(waitForNextActivity(recharge));
        // Checking the telephone radio button switches the history to its phone-recharge list,
        // which loads from the server.
        history.mRadioButtonTelephone.setChecked(true);
        waitUntil("the phone recharge in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.mTelephoneAdapter.getData().size() > 0;
            }
        });
    }
}
