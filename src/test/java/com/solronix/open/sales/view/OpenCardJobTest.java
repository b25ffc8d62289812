/*
 * Walks OpenCardActivity's steps under Robolectric with the test server, a virtual card reader and
 * SIM, and the Alipay SDK switched by a static flag. Each test logs in, places an order on the
 * server, then starts the flow with web data whose step code picks the first fragment. Code 1001
 * opens the ID-read step, 1003 opens audit or pay depending on auditOrPay, and 1004 opens the card
 * write unless isShowAccept puts the acceptance form first. The tests then click through the
 * fragments and poll the store, views, toasts or dialogs until the server's answer shows. Prices
 * are given in yuan and balances are kept in hundredths, so a price of "50" costs 5000.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.LoginSupport;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.view.fragment.OpenCardStepEightFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepFiveFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepNineFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepSevenFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepSixFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepTwoFragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.btreader.VirtualSim;
import standin.server.Store;

/** Opening a new SIM card (OpenCardActivity and its steps). */
public class OpenCardJobTest extends CardFlowTestBase {

    /**
     * The Alipay paid flag is static, so a test that sets it must not leave later payments
     * reported as paid.
     */
    @After
    public void unpay() {
        PayTask.setPaidForTest(false);
    }

    @Test
    public void paidOrderWritesTheBlankSimAndOpensTheCard() throws Exception {
        login();
        final String orderId = placeOrder("open", "13912345678", "0");
        // The blank SIM is put in the reader before the flow starts, so the write step finds a
        // card with this ICCID at once.
        final VirtualSim sim = VirtualSim.blank("89860012345678901234");
        connectReader(sim);
        final OpenCardActivity activity = start(OpenCardActivity.class,
                OpenCardActivity.createIntent(RuntimeEnvironment.getApplication(), "home", "", webData(orderId, "1004")));
        waitForFragment(activity, OpenCardStepEightFragment.class);
        final OpenCardStepEightFragment step = fragment(activity, OpenCardStepEightFragment.class);
        // The IMSI fetch is over when the server has stored the order's SMSP, the step shows the
        // same value and the write button is enabled again.
        waitUntil("the IMSI from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Store.Order o = server.store().order(orderId);
                return o.smsp != null && o.smsp.equals(step.mTextViewSmsp.getText().toString()) && step.mButton.isEnabled();
            }
        });
        Store.Order order = server.store().order(orderId);
        // The ICCID the server stored is the one read from the blank card.
        assertEquals("89860012345678901234", order.iccid);
        step.mButton.performClick();
        // the IMSI goes onto the card; the SMSC write answers 0 (the SDK's SMSC frame body is a
        // hidden literal), which the flow shows as a failed write
        waitUntil("the write answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "写卡失败".equals(step.mTextViewOperationStatus.getText().toString());
            }
        });
        // Even though the write is reported as failed, the card now holds the IMSI the server gave
        // the order.
        assertEquals(order.imsi, sim.getImsi());
        // writing again finds the IMSI already on the card and goes on to activation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        step.mButton.performClick();
        waitUntil("the card opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reaching the ninth step is the sign that the card was opened; activated is then
                // read on the order fetched before the write.
                return fragment(activity, OpenCardStepNineFragment.class) != null;
            }
        });
        assertTrue(order.activated);
    }
    @Test
    public void orderResumedAtItsAuditStepShowsTheAudit() throws Exception {
        login();
        WebOpenCardDataEntity data = webData(placeOrder("open", "13912345678", "0"), "1003");
        // With step code 1003, auditOrPay "1" resumes at the audit step, while "2" (as in
        // atPayStep) resumes at payment.
        data.auditOrPay = "1";
        OpenCardActivity activity = start(OpenCardActivity.class,
                OpenCardActivity.createIntent(RuntimeEnvironment.getApplication(), "home", "", data));
        waitForFragment(activity, OpenCardStepFiveFragment.class);
    }

    @Test
    public void identityReadOnTheReaderStopsWhereTheSdkServerAddressIsHidden() throws Exception {
        login();
        String orderId = placeOrder("open", "13912345678", "0");
        OpenCardActivity activity = start(OpenCardActivity.class,
                OpenCardActivity.createIntent(RuntimeEnvironment.getApplication(), "home", "", webData(orderId, "1001")));
        waitForFragment(activity, OpenCardStepTwoFragment.class);
        // with no ID read the photo asks for one instead of opening the camera
        LoginSupport.enableClicks();
        // Clicking the front photo before any ID was read raises the toast asking for the ID card
        // first.
        activity.findViewById(R.id.squareImageView_open_card_step_two_fragment_positive_photo).performClick();
        assertEquals(activity.getString(R.string.please_read_id_card_first), ShadowToast.getTextOfLatestToast());
        // no reader yet: the step asks for one; with the reader connected the read is asked again
        connectReader(VirtualSim.blank("89860012345678901234"));
        // After the reader connects, a second of looper time passes and then the step's read-again
        // link starts the read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.textView_open_card_step_two_fragment_read_again).performClick();
        // the reader SDK's decoding-server address is a hidden literal, so the read ends with its
        // "server address" failure
        waitUntil("the read failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reader result pairs code -8 with the server-address message; the next wait
                // looks for that same message as a toast.
                return deviceResults.contains("-8:服务器地址错误");
            }
        });
        waitUntil("the failure shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("服务器地址错误");
            }
        });
        // After the failure, the flow is still on the ID step.
        assertTrue(fragment(activity, OpenCardStepTwoFragment.class) != null);
    }

    @Test
    public void balancePaymentTakesTheMerchantsMoneyAndGoesOnToWriting() throws Exception {
        Store.User merchant = login();
        // With a balance of 10000 and a 50-yuan order (5000), paying leaves 10000 − 5000 = 5000.
        merchant.balance = 10000;
        String orderId = placeOrder("open", "13912345678", "50");
        OpenCardActivity activity = pay(orderId);
        waitForFragment(activity, OpenCardStepEightFragment.class);
        assertTrue(server.store().order(orderId).paid);
        assertEquals(5000, merchant.balance);
    }

    @Test
    public void shortBalanceIsRefusedOnThePayStepAndLeavesTheOrderUnpaid() throws Exception {
        Store.User merchant = login();
        // 1000 is less than the 5000 the order costs, so the server refuses. The dialog text is
        // built with Store.yuan from both amounts, the flow stays on the pay step and nothing is
        // taken.
        merchant.balance = 1000;
        String orderId = placeOrder("open", "13912345678", "50");
        OpenCardActivity activity = pay(orderId);
        waitUntil("the server's refusal", () -> dialogShows("帐户余额不足，当前余额 " + Store.yuan(1000) + " 元，需支付 " + Store.yuan(5000) + " 元"));
        assertTrue(fragment(activity, OpenCardStepSixFragment.class) != null);
        assertFalse(server.store().order(orderId).paid);
        assertEquals(1000, merchant.balance);
    }

    @Test
    public void aSimOtherThanTheOneTheImsiWasFetchedForIsNotWritten() throws Exception {
        login();
        final String orderId = placeOrder("open", "13912345678", "0");
        connectReader(VirtualSim.blank("89860012345678901234"));
        OpenCardActivity activity = start(OpenCardActivity.class,
                OpenCardActivity.createIntent(RuntimeEnvironment.getApplication(), "home", "", webData(orderId, "1004")));
        waitForFragment(activity, OpenCardStepEightFragment.class);
        final OpenCardStepEightFragment step = fragment(activity, OpenCardStepEightFragment.class);
        waitUntil("the IMSI from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Store.Order o = server.store().order(orderId);
                return o.smsp != null && o.smsp.equals(step.mTextViewSmsp.getText().toString()) && step.mButton.isEnabled();
            }
        });
        // A second blank SIM replaces the first in the reader after the IMSI was fetched for the
        // first card's ICCID.
        VirtualSim other = VirtualSim.blank("89860099999999999999");
        reader.sim = other;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        step.mButton.performClick();
        waitUntil("the write refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the swapped card's ICCID differs (560); now and then the reader stand-in answers
                // the first read after the swap with nothing, which the flow refuses as well (561)
                String status = step.mTextViewOperationStatus.getText().toString();
                return status.startsWith("当前卡板的ICCID和获取IMSI时的ICCID不一致") || status.startsWith("读取失败，请检查设备连接");
            }
        });
        // The swapped card keeps its blank IMSI of all F's, and the order is not activated.
        assertEquals("FFFFFFFFFFFFFFF", other.getImsi());
        assertFalse(server.store().order(orderId).activated);
    }

    @Test
    public void alipayLeavesTheOrderUnpaidUnlessAlipayReportsItPaid() throws Exception {
        login();
        String orderId = placeOrder("open", "13912345678", "50");
        OpenCardActivity activity = atPayStep(orderId);
        // With the paid flag left false, Alipay's answer is a failure: the flow shows the
        // pay-failed toast and the order stays unpaid.
        activity.findViewById(R.id.frameLayout_pay_ali_pay_container).performClick();
        final String failed = activity.getString(R.string.pay_failed);
        waitUntil("Alipay's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(failed);
            }
        });
        assertFalse(server.store().order(orderId).paid);
    }

    @Test
    public void alipayPaidByTheCustomerGoesOnToWriting() throws Exception {
        login();
        final String orderId = placeOrder("open", "13912345678", "50");
        final OpenCardActivity activity = atPayStep(orderId);
        // The flag makes the Alipay SDK report success for this click.
        PayTask.setPaidForTest(true);
        activity.findViewById(R.id.frameLayout_pay_ali_pay_container).performClick();
        waitUntil("the Alipay payment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A record in payments shows the app reported the Alipay payment to the server,
                // yet the order is not paid until the server's notice arrives.
                return !server.store().payments.isEmpty();
            }
        });
        assertFalse(server.store().order(orderId).paid);
        // Alipay's notice reaches the server; the flow's order polling sees it paid
        assertEquals(1, server.markPaid(orderId));
        waitForFragment(activity, OpenCardStepEightFragment.class);
        assertTrue(server.store().order(orderId).paid);
    }

    @Test
    public void submittingTheAcceptanceFormRecordsItAndGoesOnToWriting() throws Exception {
        login();
        String orderId = placeOrder("open", "13912345678", "0");
        WebOpenCardDataEntity data = webData(orderId, "1004");
        // isShowAccept "1" puts the acceptance form (StepSeven, holding the step-six submit button
        // id) before the write step. The wait needs that button shown, not just the fragment
        // attached.
        data.isShowAccept = "1";
        final OpenCardActivity activity = start(OpenCardActivity.class,
                OpenCardActivity.createIntent(RuntimeEnvironment.getApplication(), "home", "", data));
        waitUntil("the acceptance form", () -> fragment(activity, OpenCardStepSevenFragment.class) != null
                && activity.findViewById(R.id.button_open_card_step_six_submit).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.button_open_card_step_six_submit).performClick();
        waitForFragment(activity, OpenCardStepEightFragment.class);
        assertTrue(server.store().order(orderId).accepted);
    }

    @Test
    public void theCustomersQrCodeDialogWithdrawsTheCodeAndCloses() throws Exception {
        login();
        String orderId = placeOrder("open", "13912345678", "50");
        final OpenCardActivity activity = customersQrCode(orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.mDialogUserPay.findViewById(R.id.button_dialog_user_pay).performClick();
        waitUntil("the dialog closed", () -> !activity.mDialogUserPay.isShowing());
        // the code is void: the customer can no longer pay through it
        assertEquals(0, server.markPaid(orderId));
        assertFalse(server.store().order(orderId).paid);
    }

    /** The pay step of the order, its customer's Alipay QR code shown. */
    private OpenCardActivity customersQrCode(String orderId) throws Exception {
        // Switches the pay step to the customer-pays option and runs the queued UI work. It then
        // chooses Alipay, which shows the QR-code dialog.
        final OpenCardActivity activity = atPayStep(orderId);
        activity.findViewById(R.id.relativeLayout_open_card_step_six_pay_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.frameLayout_pay_ali_pay_container).performClick();
        waitUntil("the customer's QR code", () -> activity.mDialogUserPay != null && activity.mDialogUserPay.isShowing());
        return activity;
    }

    /** A pay-status poll that fails (the network gone) closes the customer's QR code and says so. */
    @Test
    public void aFailedPayStatusPollClosesTheQrCodeDialog() throws Exception {
        login();
        String orderId = placeOrder("open", "13912345678", "50");
        final OpenCardActivity activity = customersQrCode(orderId);
        // Stopping the server makes the next pay-status poll fail; the wait is stretched to 15000
        // ms to leave room for that poll.
        server.stop();
        waitUntil("the dialog closed", 15000, () -> !activity.mDialogUserPay.isShowing());
        // The failed poll is reported with the connect_exception toast.
        assertEquals(activity.getString(R.string.connect_exception), ShadowToast.getTextOfLatestToast());
    }

    /** Starts the flow at the payment step of the audited order. */
    private OpenCardActivity atPayStep(String orderId) throws Exception {
        // Step code 1003 with auditOrPay "2" opens at StepSix, the payment step.
        WebOpenCardDataEntity data = webData(orderId, "1003");
        data.auditOrPay = "2";
        OpenCardActivity activity = start(OpenCardActivity.class,
                OpenCardActivity.createIntent(RuntimeEnvironment.getApplication(), "home", "", data));
        waitForFragment(activity, OpenCardStepSixFragment.class);
        return activity;
    }

    /** Starts the flow at the payment step and pays from the merchant's balance. */
    private OpenCardActivity pay(String orderId) throws Exception {
        OpenCardActivity activity = atPayStep(orderId);
        // Picks balance payment, then confirms with the right-hand button of the dialog it opens;
        // the caller checks the outcome.
        activity.findViewById(R.id.frameLayout_pay_solronix_pay_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_common_right_button).performClick();
        return activity;
    }
}
