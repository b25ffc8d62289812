/*
 * Drives the Unicom card-opening activity end to end under Robolectric, against an in-process
 * server store and a virtual SIM held by the card reader. The writeStep helper logs in, connects
 * the reader with the given SIM and starts the activity so that it lands on step eight, the write
 * step. Tests then poll that step's status texts and button and check the server order's fields.
 * The blank-SIM test follows the write through to step nine. The non-blank test checks the
 * refusal. The acceptance test submits step seven's form and checks that the acceptance is
 * recorded before step eight appears.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solronix.open.sales.view.fragment.OpenUnicomCardStepEightFragment;
import com.solronix.open.sales.view.fragment.OpenUnicomCardStepNineFragment;
import com.solronix.open.sales.view.fragment.OpenUnicomCardStepSevenFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.btreader.VirtualSim;
import standin.server.Store;

/** Opening a Unicom card (OpenUnicomCardActivity and its steps). */
public class OpenUnicomCardJobTest extends CardFlowTestBase {

    /**
     * Set by writeStep and by the acceptance test, so the helper, the test body and the
     * card-opened poll all look at the same screen.
     */
    private OpenUnicomCardActivity activity;

    /**
     * Login and the reader connection happen before the activity starts, so the step can read the
     * card as soon as it is shown. With the "1006" code passed to webData, the flow ends up on
     * step eight, as the wait shows. The attached fragment is returned for polling.
     */
    private OpenUnicomCardStepEightFragment writeStep(VirtualSim sim, String orderId) throws Exception {
        login();
        connectReader(sim);
        activity = start(OpenUnicomCardActivity.class,
                OpenUnicomCardActivity.createIntent(RuntimeEnvironment.getApplication(), "home", "", webData(orderId, "1006")));
        waitForFragment(activity, OpenUnicomCardStepEightFragment.class);
        return fragment(activity, OpenUnicomCardStepEightFragment.class);
    }

    @Test
    public void paidOrderWritesTheBlankUnicomSimAndOpensTheCard() throws Exception {
        final VirtualSim sim = VirtualSim.blank("89860112345678901234");
        server.store().createUser(MERCHANT);
        final String orderId = placeOrder("unicom", "13012345678", "0");
        final OpenUnicomCardStepEightFragment step = writeStep(sim, orderId);
        // The status text changes to the blank-Unicom-card message ("the current card is a Unicom
        // blank card, opening may proceed") only after the server has answered. By then the order
        // holds the SIM's ICCID, which the next assertion checks.
        waitUntil("the IMSI from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "当前卡板为联通白卡,可进行开卡操作".equals(step.mTextViewOperationStatus.getText().toString());
            }
        });
        Store.Order order = server.store().order(orderId);
        assertEquals("89860112345678901234", order.iccid);
        assertTrue(step.mButton.isEnabled());
        step.mButton.performClick();
        // The wait ends in one of two ways: the SIM's IMSI is no longer null or all F and the
        // button is disabled, or the status shows the write-failed text. The assertion after it
        // tells the two apart by requiring the SIM's IMSI to equal the order's.
        waitUntil("the write answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sim.getImsi() != null && !"FFFFFFFFFFFFFFF".equals(sim.getImsi()) && !step.mButton.isEnabled()
                        || "写卡失败".equals(step.mTextViewOperationStatus.getText().toString());
            }
        });
        assertEquals(order.imsi, sim.getImsi());
        // Idling the main looper for a second lets delayed UI work run. If the fragment is still
        // attached, its button is tapped again to move on, so the test accepts either path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (step.isAdded()) {
            step.mButton.performClick();
        }
        // The card counts as opened once step nine is attached. Only then must the order be marked
        // both written and activated.
        waitUntil("the card opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment(activity, OpenUnicomCardStepNineFragment.class) != null;
            }
        });
        assertTrue(order.written);
        assertTrue(order.activated);
    }

    @Test
    public void aSimThatIsNotBlankIsRefused() throws Exception {
        server.store().createUser(MERCHANT);
        String orderId = placeOrder("unicom", "13012345678", "0");
        // A SIM that already holds an IMSI is not blank. The read status shows the not-blank text
        // ("replace the card and read again"), the button stays disabled and no IMSI is assigned
        // to the order.
        final OpenUnicomCardStepEightFragment step = writeStep(VirtualSim.withImsi("89860112345678901234", "460011234567890"), orderId);
        waitUntil("the card read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "当前卡板为非空卡，请更换卡板重新读取".equals(step.mTextViewReadStatus.getText().toString());
            }
        });
        assertFalse(step.mButton.isEnabled());
        assertEquals(null, server.store().order(orderId).imsi);
    }

    /** The acceptance, submitted before the card is written as this flow does, is recorded and the flow goes on to the write step. */
    @Test
    public void acceptanceBeforeTheWriteLeadsToTheWriteStep() throws Exception {
        server.store().createUser(MERCHANT);
        String orderId = placeOrder("unicom", "13012345678", "0");
        login();
        activity = start(OpenUnicomCardActivity.class,
                OpenUnicomCardActivity.createIntent(RuntimeEnvironment.getApplication(), "home", "", webData(orderId, "1004")));
        waitForFragment(activity, OpenUnicomCardStepSevenFragment.class);
        final OpenUnicomCardStepSevenFragment step = fragment(activity, OpenUnicomCardStepSevenFragment.class);
        // The content layout is shown only after the acceptance form has loaded, so the submit
        // button is tapped only then.
        waitUntil("the acceptance form", () -> shown(step.mLayoutContent));
        step.getView().findViewById(com.solronix.open.sales.R.id.button_audit_order_submit).performClick();
        waitForFragment(activity, OpenUnicomCardStepEightFragment.class);
        assertTrue(server.store().order(orderId).accepted);
    }
}
