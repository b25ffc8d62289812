/*
 * Drives the YM card-opening activity under Robolectric. One test goes from step four's pay button
 * to the liveness screen and back. The liveness screen is built separately from the intent the
 * activity started, and its result is handed back by hand through ShadowActivity.receiveResult.
 * The other test feeds a read ID card and checks that the pre-audit lands on the server order. It
 * reads the store under its lock, because the server fills orders on its own thread.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solronix.livenesslib.LivenessActivity;
import com.solronix.open.sales.R;
import com.solronix.open.sales.view.fragment.OpenYMCardStepFourFragment;
import com.solronix.open.sales.view.fragment.OpenYMCardStepThreeFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Opening a YM card (OpenYMCardActivity and its steps), as far as the liveness licence lets it. */
public class OpenYMCardJobTest extends CardFlowTestBase {

    @Test
    public void auditedOrderGoesOnToLivenessWhichTheLicenceRefuses() throws Exception {
        login();
        String orderId = placeOrder("ym", "17012345678", "0");
        OpenYMCardActivity activity = start(OpenYMCardActivity.class,
                OpenYMCardActivity.createIntent(RuntimeEnvironment.getApplication(), "home", "", webData(orderId, "1003")));
        // The "1003" code given to webData leads the activity to step four, where the pay button
        // is.
        waitForFragment(activity, OpenYMCardStepFourFragment.class);
        activity.findViewById(R.id.button_open_ym_card_step_four_pay).performClick();
        ShadowActivity.IntentForResult liveness = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(liveness);
        assertEquals(LivenessActivity.class.getName(), liveness.intent.getComponent().getClassName());
        // The pay button starts LivenessActivity for a result with this request code. The result
        // fed back below is delivered with that same intent.
        assertEquals(769, liveness.requestCode);
        // Step three is already attached after the pay tap, before any liveness result arrives.
        waitForFragment(activity, OpenYMCardStepThreeFragment.class);

        // the liveness screen checks its licence first; the stand-in licence refuses
        LivenessActivity screen = Robolectric.buildActivity(LivenessActivity.class, liveness.intent).setup().get();
        assertTrue(screen.isFinishing());
        // The screen finishes at once with RESULT_OK, yet the activity still shows the
        // liveness-failure toast and stays on step three, as the assertions below check.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(activity).receiveResult(liveness.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The result handling is posted to the main looper. Idling it runs that handling before
        // the toast is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.meg_live_fail)));
        assertTrue(fragment(activity, OpenYMCardStepThreeFragment.class) != null);
    }

    @Test
    public void theFlowHearsTheReadIdCard() throws Exception {
        login();
        final String orderId = placeOrder("ym", "17012345678", "0");
        start(OpenYMCardActivity.class, OpenYMCardActivity.createIntent(RuntimeEnvironment.getApplication(), "home", "", webData(orderId, "1001")));
        // the reader's report of the read card: the flow sends it for the pre-audit
        readIdCard("张三", "110101199001011234");
        // the pre-audit fills the order on a server thread: read it under the store's lock
        waitUntil("the pre-audit", () -> {
            synchronized (server.store()) {
                return server.store().order(orderId).data.has("userName");
            }
        });
        // The lock is taken again for the assertion, so the read of the order's data is ordered
        // after the server thread's write.
        synchronized (server.store()) {
            assertEquals("张三", server.store().order(orderId).data.get("userName").getAsString());
        }
    }
}
