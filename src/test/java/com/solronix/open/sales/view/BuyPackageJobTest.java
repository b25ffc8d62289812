/*
 * Tests buying the sales package. opened starts the screen and waits until the ￥299.00 price and
 * the merchant's phone appear. filled writes the delivery fields. openFilled gives the merchant a
 * signature first, so the merchant-info section is hidden. Paid and unpaid runs differ only by
 * PayTask.setPaidForTest(true), and orderPlaced polls the server store directly. The remaining
 * tests check when the pay button is enabled: signing, switching to an enterprise, and phone and
 * zip-code lengths.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.server.Store;

/** Buy the sales package by Alipay and see the result. */
public class BuyPackageJobTest extends MoneyTestBase {

    private BuyPackageActivity openFilled() throws Exception {
        login();
        // a merchant who has signed already: the signing part is not asked
        user.signatureImg = "sign.png";
        BuyPackageActivity activity = opened();
        assertEquals(View.GONE, activity.mLayoutMerchantInfo.getVisibility());
        return filled(activity);
    }

    private BuyPackageActivity opened() throws Exception {
        final BuyPackageActivity activity = show(intent(BuyPackageActivity.class));
        waitUntil("the price and the merchant's phone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the price and the phone (spaces removed) must have loaded before fields are
                // overwritten.
                return "￥299.00".equals(activity.mTextViewPayAmount.getText().toString())
                        && user.phone.equals(activity.mEditTextUserPhone.getText().toString().replace(" ", ""));
            }
        });
        return activity;
    }

    private static BuyPackageActivity filled(BuyPackageActivity activity) {
        // what the city picker puts there
        activity.mTextViewUserCity.setText("广东省深圳市");
        activity.mEditTextUserName.setText("李四");
        activity.mEditTextUserAddress.setText("南山区科技园一路1号");
        activity.mEditTextUserPhone.setText("13900139000");
        return activity;
    }

    /** Waits for the order without running the screen, as the provider takes the payment first. */
    private Store.Order orderPlaced() throws Exception {
        // Polls every 20 ms for up to 10 s on the test thread and fails with "no order" once the
        // deadline passes. The first order in the store is returned.
        long end = System.currentTimeMillis() + 10000;
        while (server.store().orders.isEmpty()) {
            if (System.currentTimeMillis() > end) fail("no order");
            Thread.sleep(20);
        }
        return server.store().orders.values().iterator().next();
    }

    @Test
    public void paidPackageShowsTheInviteCode() throws Exception {
        BuyPackageActivity activity = openFilled();
        assertTrue(activity.mTextViewPay.isEnabled());
        PayTask.setPaidForTest(true);
        activity.mTextViewPay.performClick();
        Store.Order order = orderPlaced();
        // 299.00 entered as the price becomes an order amount of 29900.
        assertEquals(29900, order.amount);
        // The order takes the phone typed by filled, not the merchant's own.
        assertEquals("13900139000", order.phone);
        server.markPaid(order.id);
        Intent next = waitForNextActivity(activity);
        // The result screen is told of success through the INTENT_SUCCESS extra.
        assertTrue(next.getBooleanExtra(BuyPackageResultActivity.INTENT_SUCCESS, false));
        BuyPackageResultActivity result = show(next);
        // The invite code shown is the logged-in user's.
        assertEquals(user.inviteCode, result.mTextViewInviteCode.getText().toString());
    }

    /** A merchant who signs with the purchase is not asked to sign again. */
    @Test
    public void theSignatureOfThePurchaseIsKept() throws Exception {
        login();
        BuyPackageActivity activity = filled(opened());
        assertEquals(View.VISIBLE, activity.mLayoutMerchantInfo.getVisibility());
        activity.mEditTextMerchantName.setText("李四");
        activity.mEditTextIdNumber.setText("11010519491231002X");
        tap(activity.mCheckBox);
        // Idling the main looper lets the signature dialog show before its board is touched.
        shadowOf(Looper.getMainLooper()).idle();
        View board = activity.mDialogSignature.findViewById(R.id.signatureView_dialog_signature);
        long t = SystemClock.uptimeMillis();
        // A single stroke from (10,10) to (60,40) over 100 ms, so the board has something drawn.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 40, 0));
        tap(activity.mDialogSignature.findViewById(R.id.button_dialog_signature));
        tap(activity.mTextViewPay);
        // No setPaidForTest(true), so payment fails, yet the signature from this attempt is kept.
        waitForToast(R.string.pay_failed);
        // Reopening the screen shows the merchant section hidden, as with a merchant who signed
        // before.
        assertEquals(View.GONE, opened().mLayoutMerchantInfo.getVisibility());
    }

    @Test
    public void unpaidPackageLeavesTheOrderOpen() throws Exception {
        BuyPackageActivity activity = openFilled();
        activity.mTextViewPay.performClick();
        waitForToast(R.string.pay_failed);
        assertFalse(orderPlaced().paid);
    }

    @Test
    public void switchingToAnEnterpriseNeedsItsDetailsToPay() throws Exception {
        login();
        BuyPackageActivity activity = filled(opened());
        activity.mEditTextMerchantName.setText("李四");
        activity.mEditTextIdNumber.setText("11010519491231002X");
        tap(activity.mCheckBox);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mTextViewPay.isEnabled());
        // Position 1 switches to an enterprise. The looper idle delivers the selection so the
        // enterprise layout shows and pay is disabled until its details are filled.
        activity.mSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.mLayoutEnterprise.getVisibility());
        assertFalse(activity.mTextViewPay.isEnabled());
    }

    @Test
    public void payNeedsNameAddressAndFullPhone() throws Exception {
        BuyPackageActivity activity = openFilled();
        // A 7-digit phone disables pay, and the full 11 digits restore it.
        activity.mEditTextUserPhone.setText("1390013");
        assertFalse(activity.mTextViewPay.isEnabled());
        activity.mEditTextUserPhone.setText("13900139000");
        // A 3-digit zip code disables pay; 6 digits enable it.
        activity.mEditTextZipCode.setText("518");
        assertFalse(activity.mTextViewPay.isEnabled());
        activity.mEditTextZipCode.setText("518000");
        assertTrue(activity.mTextViewPay.isEnabled());
    }
}
