package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.LoginSupport;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.utils.PhoneNumberUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.server.Store;

/** Log in with the SMS code the stand-in sends. */
public class LoginJobTest extends AppTestBase {

    private static final String PHONE = "13800138000";

    @Test
    public void logInStoresTheUserAndTheNextStartGoesHome() throws Exception {
        Store.User merchant = LoginSupport.activatedMerchant(server, PHONE);
        // logInAndWait gives the intent the login screen started after a successful login.
        Intent next = LoginSupport.logInAndWait(server, PHONE);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(merchant.userId, CommDbSource.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser().getUserId());

        // A fresh launch reads that stored user and goes straight to home.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(launch).getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsTheServersRefusal() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginSupport.requestCode(activity, server, PHONE);
        String sent = server.lastCode(PHONE, "login");
        activity.mEditTextAuthCode.setText(sent.equals("000000") ? "111111" : "000000");
        assertTrue(activity.mButtonLogin.isEnabled());
        activity.mButtonLogin.performClick();
        waitUntil("the refusal dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && LoginSupport.dialogText(dialog).contains("验证码错误");
            }
        });
        // After the refusal the code field is emptied and no screen is started.
        assertEquals("", activity.mEditTextAuthCode.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the refused code is not used up: the sent one still logs in
        assertEquals(sent, server.lastCode(PHONE, "login"));
    }

    /** A number no phone can have: the server's refusal is shown, no code and no countdown. */
    @Test
    public void refusedNumberGetsNoCode() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginSupport.enableClicks();
        // The number is entered in the same spaced form the field shows. The refusal text then
        // carries the bare digits.
        activity.mEditTextPhone.setText(PhoneNumberUtil.formatPhoneNumber("23800138000"));
        activity.mButtonGetAuthCode.performClick();
        waitUntil("the server's refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CardFlowTestBase.dialogShows("手机号码格式不正确：23800138000");
            }
        });
        // The refusal leaves the button usable and starts no countdown subscription, so the user
        // can ask again at once.
        assertTrue(activity.mCanRequestCode);
        assertNull(activity.mSubscriptionCountDown);
    }

    @Test
    public void notActivatedUserGoesHomeButMustLogInAgainNextStart() throws Exception {
        Intent next = LoginSupport.logInAndWait(server, PHONE);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A user the login itself created stays at sign "0", unlike the activated merchant in the
        // first test.
        assertEquals("0", server.store().userByPhone(PHONE).sign);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The same login leads home, but for this user the next launch goes back to the login
        // screen.
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(launch).getComponent().getClassName());
        // the login screen fills in the last number, stored as its digits, and can ask a code for it
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("138 0013 8000", again.mEditTextPhone.getText().toString());
        assertTrue(again.mButtonGetAuthCode.isEnabled());
    }

    @Test
    public void codeButtonWaitsForAFullPhoneNumber() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits keep the code button disabled; the eleventh enables it.
        activity.mEditTextPhone.setText("1380013800");
        assertFalse(activity.mButtonGetAuthCode.isEnabled());
        activity.mEditTextPhone.setText("13800138000");
        assertTrue(activity.mButtonGetAuthCode.isEnabled());
        // Login stays disabled while no code has been typed.
        assertFalse(activity.mButtonLogin.isEnabled());
    }

    @Test
    public void backspaceAfterAGroupSpaceDeletesTheDigitBeforeIt() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.mEditTextPhone.setText("13800138000");
        // "138 0013 8000" with the cursor at 4 sits just after the first space. Delete removes the
        // 8 before it, leaving 1300138000, which is regrouped as "130 0138 000".
        activity.mEditTextPhone.setSelection(4);
        activity.mEditTextPhone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        activity.mEditTextPhone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("130 0138 000", activity.mEditTextPhone.getText().toString());
    }
}
