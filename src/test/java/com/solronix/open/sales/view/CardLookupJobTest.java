/*
 * Exercises the IMSI check screen and the card lookup screen against the test server, using the
 * virtual reader from CardFlowTestBase for the check. The first test reads the SIM on
 * CheckImsiActivity, follows its Intent to CardQueryActivity and checks how the lookup formats the
 * stored order. The second checks the lookup's input validation and its reply for a number the
 * server does not know.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solronix.open.sales.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.btreader.VirtualSim;

/** IMSI check on the reader and card lookup (CheckImsiActivity, CardQueryActivity). */
public class CardLookupJobTest extends CardFlowTestBase {

    /**
     * The full 20-digit ICCID. Here it is stored whole on the order, unlike the 19-digit form that
     * the activation tests store.
     */
    private static final String ICCID = "89860112345678901234";

    @Test
    public void imsiCheckReadsTheCardAndItsNumberIsLookedUp() throws Exception {
        login();
        String orderId = placeOrder("activation", "13612345678", "50");
        server.store().order(orderId).iccid = ICCID;
        server.store().order(orderId).written = true;
        connectReader(VirtualSim.withImsi(ICCID, "460011234567890"));

        final CheckImsiActivity check = start(CheckImsiActivity.class, new Intent());
        check.mButtonImsiCheck.performClick();
        // The ICCID appearing in its view shows that the reader answered; the masked IMSI is
        // checked only after that.
        waitUntil("the card read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ICCID.equals(check.mTextViewIccid.getText().toString());
            }
        });
        // "460011234567890" has 15 digits. The first 5 and the last 4 stay visible, and the 6
        // digits between them become stars.
        assertEquals("46001******7890", check.mTextViewImsi.getText().toString());

        check.findViewById(R.id.textView_check_imsi_card_num).performClick();
        // Clicking the card number starts the lookup screen. Its Intent is taken here and then run
        // with start.
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(CardQueryActivity.class.getName(), next.getComponent().getClassName());

        final CardQueryActivity query = start(CardQueryActivity.class, next);
        query.mEditTextPhoneNum.setText("13612345678");
        query.findViewById(R.id.button_card_query).performClick();
        waitUntil("the lookup answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(query.mBasicLayout);
            }
        });
        assertEquals(ICCID, query.mTextViewCardNum.getText().toString());
        // a made card to be activated: its kind, number and amount
        assertEquals("远特通信", query.mTextViewOperator.getText().toString());
        assertTrue(query.mTextViewStatus.getText().length() > 0);
        // "13612345678" is shown in 3-4-4 groups, and the amount "50" is shown with two decimals
        // and a currency suffix.
        assertEquals("136 1234 5678", query.mTextViewPhone.getText().toString());
        assertEquals("50.00元", query.mTextViewFaceValue.getText().toString());
    }
    @Test
    public void lookupNeedsAWholeNumberAndReportsAnUnknownOne() throws Exception {
        login();
        final CardQueryActivity query = start(CardQueryActivity.class, CardQueryActivity.createIntent(RuntimeEnvironment.getApplication(), ""));
        // Seven digits is short of an 11-digit mobile number, so the query is refused with a
        // toast.
        query.mEditTextPhoneNum.setText("1361234");
        query.findViewById(R.id.button_card_query).performClick();
        // The main looper is idled before the toast is checked, so any work posted to it has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(query.getString(R.string.please_input_right_phone_number)));

        // Moves the main looper's clock on one second so that delayed posted work, such as
        // re-enabling clicks, runs before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        query.mEditTextPhoneNum.setText("13600000000");
        query.findViewById(R.id.button_card_query).performClick();
        waitUntil("the lookup answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog text is a fixed prefix followed by the queried number, and
                // dialogShows needs an exact match.
                return dialogShows("未查询到该卡：13600000000");
            }
        });
        // An unknown number leaves the result layout hidden.
        assertFalse(shown(query.mBasicLayout));
    }
}
