package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solronix.open.sales.R;
import com.solronix.open.sales.view.fragment.CardActivationStepOneFragment;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.btreader.VirtualSim;

/** J11: activating a pre-made card (read its ICCID, route by its state, open the activation flow). */
public class CardActivationJobTest extends CardFlowTestBase {

    private static final String ICCID = "89860112345678901234";

    @Test
    public void readMadeCardIsOfferedForActivationAndOpensTheFlow() throws Exception {
        login();
        String orderId = placeOrder("activation", "13612345678", "30");
        // the pre-made card's ICCID as the operator's warehouse records it (19 digits)
        server.store().order(orderId).iccid = ICCID.substring(0, 19);
        connectReader(VirtualSim.withImsi(ICCID, "460011234567890"));

        CardActivationReadCardActivity read = start(CardActivationReadCardActivity.class, new Intent());
        Intent card = waitForNextActivity(read);
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(ICCID.substring(0, 19), card.getStringExtra("extra_key_iccid"));

        CardActivity cardScreen = start(CardActivity.class, card);
        assertEquals("成卡", ((android.widget.TextView) cardScreen.findViewById(R.id.textView_card_activity_attribute)).getText().toString());
        assertTrue(shown(cardScreen.findViewById(R.id.button_card_activity)));
        cardScreen.findViewById(R.id.button_card_activity).performClick();
        Intent activation = shadowOf(cardScreen).getNextStartedActivity();
        assertEquals(CardActivationActivity.class.getName(), activation.getComponent().getClassName());
        assertTrue(activation.getStringExtra("extra_key_url").contains("sourceOrder=" + orderId));

        CardActivationActivity flow = start(CardActivationActivity.class, activation);
        waitForFragment(flow, CardActivationStepOneFragment.class);
    }
    @Test
    public void anActivatedCardOffersNoActivation() throws Exception {
        login();
        String orderId = placeOrder("activation", "13612345678", "30");
        server.store().order(orderId).iccid = ICCID.substring(0, 19);
        server.store().order(orderId).activated = true;
        connectReader(VirtualSim.withImsi(ICCID, "460011234567890"));

        CardActivationReadCardActivity read = start(CardActivationReadCardActivity.class, new Intent());
        CardActivity cardScreen = start(CardActivity.class, waitForNextActivity(read));
        assertEquals("激活卡", ((android.widget.TextView) cardScreen.findViewById(R.id.textView_card_activity_attribute)).getText().toString());
        assertFalse(shown(cardScreen.findViewById(R.id.button_card_activity)));
    }

    @Test
    public void aCardTheServerDoesNotKnowIsReportedOnTheReadScreen() throws Exception {
        login();
        connectReader(VirtualSim.withImsi(ICCID, "460011234567890"));
        final CardActivationReadCardActivity read = start(CardActivationReadCardActivity.class, new Intent());
        waitUntil("the query answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(read.mTextViewHint) && shown(read.mTextViewReadAgain);
            }
        });
        assertEquals(read.getString(R.string.read_again), read.mTextViewReadAgain.getText().toString());
        assertNull(shadowOf(read).getNextStartedActivity());
    }
}
