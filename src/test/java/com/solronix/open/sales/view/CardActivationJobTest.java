/*
 * Drives the card-activation screens end to end against the test server and the virtual reader
 * from CardFlowTestBase. Each test logs in, places an order and edits that order's record in the
 * server store before any screen starts, because the read, card and audit screens query the server
 * for it. Screens are built one at a time: the Intent a screen starts is captured and passed to
 * start, so a test walks from the read screen to the card screen to the activation flow in that
 * order. Inside the flow, pageJump acts as the package page's script and hands the order on with a
 * step code that picks the next fragment.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.view.fragment.CardActivationStepEightFragment;
import com.solronix.open.sales.view.fragment.CardActivationStepFiveFragment;
import com.solronix.open.sales.view.fragment.CardActivationStepOneFragment;
import com.solronix.open.sales.view.fragment.CardActivationStepSevenFragment;
import com.solronix.open.sales.view.fragment.CardActivationStepTwoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.btreader.VirtualSim;

/** Activating a pre-made card (read its ICCID, route by its state, open the activation flow). */
public class CardActivationJobTest extends CardFlowTestBase {

    /**
     * The SIM's 20-digit ICCID. Orders store only its first 19 digits, "8986011234567890123", and
     * the read screen is expected to hand on that 19-digit form.
     */
    private static final String ICCID = "89860112345678901234";

    @Test
    public void readMadeCardIsOfferedForActivationAndOpensTheFlow() throws Exception {
        login();
        String orderId = placeOrder("activation", "13612345678", "30");
        // the pre-made card's ICCID as the operator's warehouse records it (19 digits)
        server.store().order(orderId).iccid = ICCID.substring(0, 19);
        // The reader's SIM holds all 20 digits, while the order above holds 19. The assertion
        // below checks that the read screen hands on only the first 19.
        connectReader(VirtualSim.withImsi(ICCID, "460011234567890"));

        CardActivationReadCardActivity read = start(CardActivationReadCardActivity.class, new Intent());
        // waitForNextActivity returns the Intent the read screen starts once its query answers.
        // The card screen itself does not run until start is called with that Intent.
        Intent card = waitForNextActivity(read);
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(ICCID.substring(0, 19), card.getStringExtra("extra_key_iccid"));

        CardActivity cardScreen = start(CardActivity.class, card);
        // The attribute text is the card's state as the card screen shows it.
        // anActivatedCardOffersNoActivation expects a different text and no button.
        assertEquals("成卡", ((android.widget.TextView) cardScreen.findViewById(R.id.textView_card_activity_attribute)).getText().toString());
        assertTrue(shown(cardScreen.findViewById(R.id.button_card_activity)));
        cardScreen.findViewById(R.id.button_card_activity).performClick();
        // The Intent is taken from the shadow's queue right after the click, so the click must
        // start the activity at once; otherwise activation is null.
        Intent activation = shadowOf(cardScreen).getNextStartedActivity();
        assertEquals(CardActivationActivity.class.getName(), activation.getComponent().getClassName());
        // Only the sourceOrder parameter carrying this order's id is checked. The rest of the URL
        // may be anything.
        assertTrue(activation.getStringExtra("extra_key_url").contains("sourceOrder=" + orderId));

        CardActivationActivity flow = start(CardActivationActivity.class, activation);
        // pageJump looks for a shown bridge web view, so the flow's first step must be on screen
        // before the page can hand the order on.
        waitForFragment(flow, CardActivationStepOneFragment.class);
        // the package page hands the order on: the identity step reads the ID card at once; the
        // read stops where the reader SDK's server address is a hidden literal
        WebOpenCardDataEntity data = webData(orderId, "1001");
        // bizType "4" marks an activation order. CommonWebJobTest checks that the same value
        // routes to CardActivationActivity.
        data.bizType = "4";
        pageJump(flow, "1001", data);
        waitForFragment(flow, CardActivationStepTwoFragment.class);
        // The read failure reaches the device listener, not a view, so the test polls
        // deviceResults for code -8 in the "code:text" form that the listener records.
        waitUntil("the read failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deviceResults.contains("-8:服务器地址错误");
            }
        });
    }

    @Test
    public void submittingTheAcceptedFormActivatesTheCard() throws Exception {
        login();
        String orderId = placeOrder("activation", "13612345678", "0");
        server.store().order(orderId).iccid = ICCID.substring(0, 19);
        // the package page hands on an order whose materials are in: the acceptance form is next
        WebOpenCardDataEntity data = webData(orderId, "1004");
        data.bizType = "4";
        // isShowAccept "1" together with step code 1004 lands on the acceptance form, step seven.
        data.isShowAccept = "1";
        CardActivationActivity flow = packagePage(data, "1004");
        waitForFragment(flow, CardActivationStepSevenFragment.class);
        flow.findViewById(R.id.button_card_activation_step_seven_submit).performClick();
        waitForFragment(flow, CardActivationStepEightFragment.class);
        // The store's flag shows that the submit reached the server, not merely that the screen
        // moved on to step eight.
        assertTrue(server.store().order(orderId).activated);
    }

    @Test
    public void theActivationPageSendsYmOrdersToTheYmFlow() throws Exception {
        login();
        String orderId = placeOrder("ym", "17012345678", "0");
        WebOpenCardDataEntity data = webData(orderId, "1001");
        // bizType "7" sends the order out of this flow: the activity starts OpenYMCardActivity
        // instead of showing a step.
        data.bizType = "7";
        CardActivationActivity flow = packagePage(data, "1001");
        assertEquals(OpenYMCardActivity.class.getName(), waitForNextActivity(flow).getComponent().getClassName());
    }

    /** The activation flow opened at its package page, as the card screen opens it, and the page's order handed on. */
    private CardActivationActivity packagePage(WebOpenCardDataEntity data, String stepCode) throws Exception {
        // The intent matches how the card screen launches the flow: source "card", the package
        // page's URL and a null last argument.
        CardActivationActivity flow = start(CardActivationActivity.class, CardActivationActivity.createIntent(
                RuntimeEnvironment.getApplication(), "card", "https://sales.example/pages/common/active/chengCardPackage.html", null));
        // Step one holds the shown bridge view that pageJump needs, so the helper waits for it
        // before jumping.
        waitForFragment(flow, CardActivationStepOneFragment.class);
        pageJump(flow, stepCode, data);
        return flow;
    }

    /** The audit result step shows the server's refusal with its reason (and stops asking). */
    @Test
    public void aRefusedAuditShowsItsReason() throws Exception {
        login();
        String orderId = placeOrder("activation", "13612345678", "0");
        // Sets audit "2" with a reason on the stored order. The audit step is expected to show the
        // refusal and this reason.
        server.store().order(orderId).audit = "2";
        server.store().order(orderId).auditDesc = "身份证已过期";
        WebOpenCardDataEntity data = webData(orderId, "1003");
        data.bizType = "4";
        // auditOrPay "1" with step code 1003 selects step five, the audit result step.
        data.auditOrPay = "1";
        CardActivationActivity flow = packagePage(data, "1003");
        waitForFragment(flow, CardActivationStepFiveFragment.class);
        CardActivationStepFiveFragment step = fragment(flow, CardActivationStepFiveFragment.class);
        // The mark must equal the fixed prefix followed by the stored auditDesc, with nothing
        // else.
        waitUntil("the refusal", () -> "失败原因：身份证已过期".equals(step.mTextViewMark.getText().toString()));
        assertEquals("审核未通过", step.mTextViewWaiting.getText().toString());
    }

    /** The audit step's order query that fails (the network gone) says so instead of asking again at once. */
    @Test
    public void aFailedOrderQueryIsReported() throws Exception {
        login();
        String orderId = placeOrder("activation", "13612345678", "0");
        WebOpenCardDataEntity data = webData(orderId, "1003");
        data.bizType = "4";
        data.auditOrPay = "1";
        CardActivationActivity flow = packagePage(data, "1003");
        waitForFragment(flow, CardActivationStepFiveFragment.class);
        CardActivationStepFiveFragment step = fragment(flow, CardActivationStepFiveFragment.class);
        // Seeing the auditing text first proves that one query succeeded. The failure that follows
        // can then come only from the stopped server, not from a step that never asked.
        waitUntil("the order under audit", () -> flow.getString(R.string.order_is_auditing).equals(step.mTextViewWaiting.getText().toString()));
        server.stop();
        // The explicit limit of 15000 leaves time for the query to the stopped server to fail and
        // be reported as a toast.
        waitUntil("the failure reported", 15000, () -> ShadowToast.showedToast(flow.getString(R.string.connect_exception)));
    }

    @Test
    public void anActivatedCardOffersNoActivation() throws Exception {
        login();
        String orderId = placeOrder("activation", "13612345678", "30");
        server.store().order(orderId).iccid = ICCID.substring(0, 19);
        // Same order and card as the first test, but already marked activated in the store.
        server.store().order(orderId).activated = true;
        connectReader(VirtualSim.withImsi(ICCID, "460011234567890"));

        CardActivationReadCardActivity read = start(CardActivationReadCardActivity.class, new Intent());
        CardActivity cardScreen = start(CardActivity.class, waitForNextActivity(read));
        // With the card activated, the attribute text changes and the activation button is hidden,
        // so no flow can be started from this screen.
        assertEquals("激活卡", ((android.widget.TextView) cardScreen.findViewById(R.id.textView_card_activity_attribute)).getText().toString());
        assertFalse(shown(cardScreen.findViewById(R.id.button_card_activity)));
    }

    @Test
    public void aCardTheServerDoesNotKnowIsReportedOnTheReadScreen() throws Exception {
        login();
        // No order is placed, so the server knows no card with this ICCID.
        connectReader(VirtualSim.withImsi(ICCID, "460011234567890"));
        final CardActivationReadCardActivity read = start(CardActivationReadCardActivity.class, new Intent());
        // Waits for both views together so the assertions never run against a half-updated screen.
        waitUntil("the query answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(read.mTextViewHint) && shown(read.mTextViewReadAgain);
            }
        });
        assertEquals(read.getString(R.string.read_again), read.mTextViewReadAgain.getText().toString());
        assertTrue(read.mTextViewHint.getText().toString().startsWith("未查询到可激活的卡"));
        // Null means the read screen did not go on to the card screen.
        assertNull(shadowOf(read).getNextStartedActivity());
    }
}
