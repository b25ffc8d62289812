/*
 * Registers a visitor account on the phone-verification screen against the test server: request a
 * code, type the code the server issued, then submit. Success opens the created-visitor screen and
 * stores the new user as current in the local database, with the visitor attribute on the server.
 * A registered phone or a wrong code leaves no new account and starts no next screen.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.LoginSupport;
import com.solronix.open.sales.R;
import com.solronix.open.sales.db.CommDbSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

/** Register a visitor account by phone. */
public class SignUpVisitorJobTest extends AppTestBase {

    private static final String PHONE = "13500135000";

    /**
     * Clicks are enabled before the screen is built, and the phone number arrives in the
     * "extra_key_phone" extra.
     */
    private SignUpVerifyPhoneActivity open() throws Exception {
        LoginSupport.enableClicks();
        return Robolectric.buildActivity(SignUpVerifyPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignUpVerifyPhoneActivity.class)
                .putExtra("extra_key_phone", PHONE)).setup().get();
    }

    /**
     * Waits until the latest toast exactly equals the resource text, so a different later toast
     * keeps it waiting.
     */
    private void waitForToast(final int text) throws Exception {
        waitUntil("the toast " + RuntimeEnvironment.getApplication().getString(text), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void registerAVisitorWithTheSmsCode() throws Exception {
        SignUpVerifyPhoneActivity activity = open();
        activity.mButtonRequestAuthCode.performClick();
        waitForToast(R.string.request_auth_code_success);
        // Types back the code the server recorded for this phone under the "register" purpose.
        activity.mEditTextAuthCode.setText(server.lastCode(PHONE, "register"));
        activity.mButtonSubmit.performClick();
        Intent next = waitForNextActivity(activity);
        assertEquals(CreatedVisitorActivity.class.getName(), next.getComponent().getClassName());
        Store.User visitor = server.store().userByPhone(PHONE);
        assertEquals("visitor", visitor.attribute);
        // The user id saved locally must match the server's new record.
        assertEquals(visitor.userId, CommDbSource.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser().getUserId());

        CreatedVisitorActivity created = Robolectric.buildActivity(CreatedVisitorActivity.class, next).setup().get();
        // The done button on the created screen leads on to the home screen.
        created.findViewById(R.id.button_created_visitor_done).performClick();
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(created).getComponent().getClassName());
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        server.store().createUser(PHONE);
        final SignUpVerifyPhoneActivity activity = open();
        activity.mButtonRequestAuthCode.performClick();
        waitUntil("the server's refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the progress dialog has closed and the server's message dialog is
                // showing, since the refusal arrives asynchronously.
                return !activity.mProgressDialog.isShowing() && CardFlowTestBase.dialogShows("该手机号已注册，请直接登录");
            }
        });
        // no code, no countdown: the button stays usable
        assertNull(server.lastCode(PHONE, "register"));
        assertTrue(activity.mButtonRequestAuthCode.isEnabled());
    }

    @Test
    public void wrongCodeCreatesNoAccount() throws Exception {
        SignUpVerifyPhoneActivity activity = open();
        activity.mButtonRequestAuthCode.performClick();
        waitForToast(R.string.request_auth_code_success);
        // Picks a code sure to differ from the issued one: "111111" when the server issued
        // "000000", otherwise "000000".
        activity.mEditTextAuthCode.setText(server.lastCode(PHONE, "register").equals("000000") ? "111111" : "000000");
        activity.mButtonSubmit.performClick();
        waitForToast(R.string.register_fail);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The refused code leaves neither a next screen nor a server record.
        assertNull(server.store().userByPhone(PHONE));
    }
}
