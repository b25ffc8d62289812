package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solronix.open.sales.view.fragment.OpenCardStepEightFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepNineFragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.btreader.VirtualSim;
import standin.server.Store;

/** J08: opening a new SIM card (OpenCardActivity and its steps). */
public class OpenCardJobTest extends CardFlowTestBase {

    @Test
    public void paidOrderWritesTheBlankSimAndOpensTheCard() throws Exception {
        login();
        final String orderId = placeOrder("open", "13912345678", "0");
        final VirtualSim sim = VirtualSim.blank("89860012345678901234");
        connectReader(sim);
        final OpenCardActivity activity = start(OpenCardActivity.class,
                OpenCardActivity.createIntent(RuntimeEnvironment.getApplication(), "home", "", webData(orderId, "1004")));
        waitForFragment(activity, OpenCardStepEightFragment.class);
        final OpenCardStepEightFragment step = fragment(activity, OpenCardStepEightFragment.class);
        waitUntil("the IMSI from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(step.mLinearLayoutSmsp) && step.mButton.isEnabled();
            }
        });
        Store.Order order = server.store().order(orderId);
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
        assertEquals(order.imsi, sim.getImsi());
        // writing again finds the IMSI already on the card and goes on to activation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        step.mButton.performClick();
        waitUntil("the card opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment(activity, OpenCardStepNineFragment.class) != null;
            }
        });
        assertTrue(order.activated);
    }
}
