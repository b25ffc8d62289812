/*
 * Drives the screens a merchant meets after login when his info must be completed. Each test first
 * sets the perfection flag and form data on the server's user record through merchant, then logs
 * in. It builds the activity from the intent that login produced. The record must be prepared
 * before LoginSupport.logInAndWait, because the login answer is decided from it. Tests click, type
 * and feed camera results through Robolectric, and they use waitUntil for asynchronous results
 * such as uploads, dialogs and the next started activity.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solronix.open.sales.CardJobTestBase;
import com.solronix.open.sales.LoginSupport;
import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.PhotoHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

/** A merchant the stand-in says must complete his info is stopped at login. */
public class CompleteInfoJobTest extends CardJobTestBase {

    /**
     * One phone is used to create the merchant, to log in and to look his record up again, so
     * every test works on the same account.
     */
    private static final String PHONE = "13600136000";

    /**
     * Returns the record itself so callers can set more fields on it. In these tests flag "1" lets
     * the merchant complete later, "3" cannot be skipped, and "0" with the liveness switch leads
     * to the liveness screen.
     */
    private Store.User merchant(String perfection) {
        Store.User user = LoginSupport.activatedMerchant(server, PHONE);
        user.perfection = perfection;
        return user;
    }

    @Test
    public void mustCompleteThenCompleteLaterGoesHome() throws Exception {
        // With flag "1" the title's left action skips completing and leads to the home screen.
        merchant("1");
        Intent next = LoginSupport.logInAndWait(server, PHONE);
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class, next).setup().get();
        complete.mTitleUtil.leftText.performClick();
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(complete).getComponent().getClassName());
    }

    /** Asked for the store address only: submit waits for the picked address, not only the typed detail. */
    @Test
    public void storeAddressMustBePickedBeforeSubmit() throws Exception {
        // The record returned here is the one userByPhone finds next, so the property lands in the
        // JsonObject just assigned; operationType "3" is the store-address-only case.
        merchant("1").perfectionData = new JsonObject();
        server.store().userByPhone(PHONE).perfectionData.addProperty("operationType", "3");
        CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class, LoginSupport.logInAndWait(server, PHONE)).setup().get();
        // Submit starts disabled and is checked again after typing, to show that typed text alone
        // does not enable it.
        assertFalse(complete.mButtonSubmit.isEnabled());
        ((EditText) complete.findViewById(R.id.editText_complete_info_store_detail_address)).setText("科技园一路1号");
        assertFalse(complete.mButtonSubmit.isEnabled());
    }

    @Test
    public void refusedInfoCannotBeSkipped() throws Exception {
        // With flag "3" the flow cannot be left for home: going back returns to the login screen.
        merchant("3");
        Intent next = LoginSupport.logInAndWait(server, PHONE);
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class, next).setup().get();
        complete.onBackPressed();
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(complete).getComponent().getClassName());
    }

    @Test
    public void livenessStepStopsWhereTheFaceServiceRefuses() throws Exception {
        // Flag "0" with the liveness switch set to "1" routes login to the liveness screen instead
        // of the form.
        merchant("0").livingIdentifySwitch = "1";
        Intent next = LoginSupport.logInAndWait(server, PHONE);
        assertEquals(CompleteInfoMegLiveActivity.class.getName(), next.getComponent().getClassName());
        final CompleteInfoMegLiveActivity live = Robolectric.buildActivity(CompleteInfoMegLiveActivity.class, next).setup().get();
        LoginSupport.enableClicks();
        live.mButtonMegLive.performClick();
        // The progress dialog is up while the face service is asked; its closing is the sign that
        // the answer has arrived.
        assertTrue(live.mProgressDialog.isShowing());
        waitUntil("the face service's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !live.mProgressDialog.isShowing();
            }
        });
        // After the answer the page stays put: no next activity, not finishing, and nothing
        // recorded on the server's user.
        assertNotEquals("识别模式不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(live).getNextStartedActivity());
        assertFalse(live.isFinishing());
        assertNull(server.store().userByPhone(PHONE).livenessRecord);
    }

    /** Identity only: the photos taken first, then the name typed by hand enables submit. */
    @Test
    public void nameTypedAfterThePhotosEnablesSubmit() throws Exception {
        // operationType "2" is the identity-only case; these two tests put it in signUpData.
        merchant("3").signUpData = new com.google.gson.JsonObject();
        server.store().userByPhone(PHONE).signUpData.addProperty("operationType", "2");
        final CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class,
                LoginSupport.logInAndWait(server, PHONE)).setup().get();
        takeThePhotos(complete);
        // The three uploaded photos alone leave submit disabled until the name is typed.
        assertFalse(complete.mButtonSubmit.isEnabled());
        ((EditText) complete.findViewById(R.id.editText_complete_info_id_name)).setText("张三");
        assertTrue(complete.mButtonSubmit.isEnabled());
    }

    /** The ID typed in and its photos taken, but the card not read: its head photo is missing, and the audit says so. */
    @Test
    public void infoWithoutTheReadCardsHeadPhotoIsRefused() throws Exception {
        merchant("3").signUpData = new com.google.gson.JsonObject();
        server.store().userByPhone(PHONE).signUpData.addProperty("operationType", "2");
        final CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class,
                LoginSupport.logInAndWait(server, PHONE)).setup().get();
        ((EditText) complete.findViewById(R.id.editText_complete_info_id_name)).setText("张三");
        ((EditText) complete.findViewById(R.id.editText_complete_info_id_number)).setText(ID_NUMBER);
        takeThePhotos(complete);
        click(complete.findViewById(R.id.button_complete_info_submit));
        // The latest dialog may be one without the second content view until the server's answer
        // comes, so both are checked.
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_content2) != null);
        // The second content line carries the server's refusal reason text.
        assertEquals("头像未上传", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_content2)).getText().toString());
    }

    /** The front, back and hand-held photos taken through the camera, and each uploaded. */
    private void takeThePhotos(final CompleteInfoActivity complete) throws Exception {
        // Slots and target files are paired by index: front, back, hand-held.
        int[] slots = {R.id.imageView_complete_info_position_photo, R.id.imageView_complete_info_back_photo, R.id.imageView_complete_info_hand_photo};
        java.io.File[] files = {PhotoHolder.getFrontDir(), PhotoHolder.getBackDir(), PhotoHolder.getHoldDir()};
        for (int i = 0; i < slots.length; i++) {
            click(complete.findViewById(slots[i]));
            // Each click starts the camera for a result. The JPEG is written to the expected
            // directory before the OK result is delivered, so the page finds the file when it
            // handles the result.
            Intent camera = shadowOf(complete).getNextStartedActivityForResult().intent;
            writeJpeg(files[i]);
            shadowOf(complete).receiveResult(camera, Activity.RESULT_OK, null);
        }
        // A progress of 1f on each square image view means its upload is done; all three must
        // finish before a caller types or submits.
        waitUntil("the photos uploaded", () -> complete.mSquareImageViewHoldingPhoto.getProgress() == 1f
                && complete.mSquareImageViewBackPhoto.getProgress() == 1f && complete.mSquareImageViewPositivePhoto.getProgress() == 1f);
    }
}
