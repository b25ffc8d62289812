/*
 * Walks the transfer of a sold number to a new owner through its step activities. Step one checks
 * the current owner by an SMS code or a service password, step two takes three ID photos, step
 * three reads the new owner's ID card, and step four runs a face check. Each test seeds a sold,
 * activated open order with soldNumber, builds one step with Robolectric and feeds the intent it
 * starts into the next step, checking extras and the server's transfer order along the way.
 * transfer() is the shared lookup for the order the flow creates.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.solronix.open.sales.CardJobTestBase;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.req.TransferUserReqEntity;
import com.solronix.open.sales.utils.PhotoHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.server.Store;

/**
 * Transfer a user: the current owner is checked by an SMS code or his service password,
 * then his ID photos are taken, then the new owner's steps.
 */
public class TransferUserJobTest extends CardJobTestBase {

    /**
     * MERCHANT is the logged-in seller; NUMBER is the sold number being transferred and the phone
     * that receives the checkPhone code.
     */
    private static final String MERCHANT = "13800000015";
    private static final String NUMBER = "13912340015";

    /**
     * Creates the merchant's open order for NUMBER with the current owner's name and ID number and
     * marks it activated, the state a transfer starts from. The order is returned so a test can
     * add more data, such as a service password.
     */
    private Store.Order soldNumber(Store.User merchant) {
        Store.Order sold = server.store().createOrder(merchant.userId, "open", NUMBER, "0");
        sold.data.addProperty("userName", "王五");
        sold.data.addProperty("papersCode", ID_NUMBER);
        sold.activated = true;
        return sold;
    }

    /** The merchant's transfer order of the number. */
    private Store.Order transfer() {
        // Scans every order in the store and returns the first one of kind "transfer" on NUMBER;
        // if there is no match, it throws an AssertionError naming the number.
        for (Store.Order o : server.store().orders.values()) {
            if ("transfer".equals(o.kind) && NUMBER.equals(o.phone)) {
                return o;
            }
        }
        throw new AssertionError("no transfer order of " + NUMBER);
    }

    @Test
    public void transferBySmsCodeReachesTheNewOwnerStep() throws Exception {
        soldNumber(login(MERCHANT));

        // Step one opens on the password screen; the SMS variant is reached through its link, and
        // the intent it would start is read from the shadow activity rather than followed.
        TransferUserStepOnePswActivity psw = Robolectric.buildActivity(TransferUserStepOnePswActivity.class).setup().get();
        ((EditText) psw.findViewById(R.id.editText_transfer_user_step_one_phone_num)).setText(NUMBER);
        click(psw.findViewById(R.id.textView_transfer_user_step_one_by_sms));
        Intent toSms = shadowOf(psw).getNextStartedActivity();
        assertEquals(TransferUserStepOneSmsActivity.class.getName(), toSms.getComponent().getClassName());

        final TransferUserStepOneSmsActivity sms = Robolectric.buildActivity(TransferUserStepOneSmsActivity.class, toSms).setup().get();
        // The phone field formats the number with spaces, so they are stripped before comparing
        // with NUMBER.
        assertEquals(NUMBER, ((EditText) sms.findViewById(R.id.editText_transfer_user_step_one_phone_num)).getText().toString().replace(" ", ""));
        // Toasts are reset so the wait below matches only the sent-code toast of this click.
        ShadowToast.reset();
        click(sms.findViewById(R.id.button_transfer_user_step_one_get_auth_code));
        waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the screen clears the code field when the code is sent
                return server.lastCode(NUMBER, "checkPhone") != null
                        && sms.getString(R.string.sms_has_been_sent).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) sms.findViewById(R.id.editText_transfer_user_step_one_password)).setText(server.lastCode(NUMBER, "checkPhone"));
        click(sms.findViewById(R.id.button_transfer_user_step_one_check));
        Intent toStepTwo = waitForNextActivity(sms);
        assertEquals(TransferUserStepTwoActivity.class.getName(), toStepTwo.getComponent().getClassName());
        // Both ways through step one put "1" in the INTENT_IS_LIVE_CHECK extra, as the password
        // test also asserts.
        assertEquals("1", toStepTwo.getStringExtra(TransferUserStepTwoActivity.INTENT_IS_LIVE_CHECK));

        final TransferUserStepTwoActivity two = Robolectric.buildActivity(TransferUserStepTwoActivity.class, toStepTwo).setup().get();
        // Next starts disabled and is enabled only after the front, back and hand-held photos have
        // been taken and uploaded.
        assertFalse(two.findViewById(R.id.button_transfer_user_step_one_next).isEnabled());
        takePhoto(two, two.findViewById(R.id.imageView_transfer_user_step_one_positive), PhotoHolder.getFrontDir());
        takePhoto(two, two.findViewById(R.id.imageView_transfer_user_step_one_back), PhotoHolder.getBackDir());
        takePhoto(two, two.findViewById(R.id.imageView_transfer_user_step_one_hand), PhotoHolder.getHoldDir());
        waitUntil("the photos uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return two.findViewById(R.id.button_transfer_user_step_one_next).isEnabled();
            }
        });
        // the old owner's photos are kept for the number's transfer
        waitUntil("the old owner's photos", () -> transfer().photos.keySet().containsAll(Arrays.asList("5", "6", "7")));
        // The reader is connected before step three opens, since step three reads the new owner's
        // card.
        connectReader(null, null);
        click(two.findViewById(R.id.button_transfer_user_step_one_next));
        Intent toStepThree = waitForNextActivity(two);
        assertEquals(TransferUserStepThreeActivity.class.getName(), toStepThree.getComponent().getClassName());
        // Step three is only built here; the card read below drives it.
        assertNotNull(Robolectric.buildActivity(TransferUserStepThreeActivity.class, toStepThree).setup().get());
        // the new owner's ID: the pre-audit of the number passes
        readIdCard("李四", ID_NUMBER);
        // and the card's head photo, sent without a type, is kept with the transfer
        waitUntil("the head photo", () -> transfer().photos.containsKey(""));
        // The transfer order's audit field becomes "1" once the pre-audit passes; it is polled
        // because the audit runs asynchronously.
        waitUntil("the pre-audit passed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(transfer().audit);
            }
        });
    }

    @Test
    public void ownersServicePasswordOpensStepTwo() throws Exception {
        // The service password is stored in the sold order's data, and the same six digits are
        // typed below.
        soldNumber(login(MERCHANT)).data.addProperty("servicePassword", "482915");
        // INTENT_PHONE fills in the number, so only the password has to be typed before check
        // becomes enabled.
        TransferUserStepOnePswActivity psw = Robolectric.buildActivity(TransferUserStepOnePswActivity.class,
                new Intent().putExtra(TransferUserStepOnePswActivity.INTENT_PHONE, NUMBER)).setup().get();
        ((EditText) psw.findViewById(R.id.editText_transfer_user_step_one_password)).setText("482915");
        assertTrue(psw.findViewById(R.id.button_transfer_user_step_one_check).isEnabled());
        click(psw.findViewById(R.id.button_transfer_user_step_one_check));
        Intent toStepTwo = waitForNextActivity(psw);
        assertEquals(TransferUserStepTwoActivity.class.getName(), toStepTwo.getComponent().getClassName());
        assertEquals("1", toStepTwo.getStringExtra(TransferUserStepTwoActivity.INTENT_IS_LIVE_CHECK));
    }

    /**
     * Step four, as step three opens it once the new owner's ID is read (a read that stops before
     * the reader here): the face check signs in to the face service, whose stand-in refuses.
     */
    @Test
    public void stepFourFaceCheckStopsAtTheFaceService() throws Exception {
        Store.Order sold = soldNumber(login(MERCHANT));
        // Step four is built directly with the data step three would pass: the order id, the
        // number, the owner's name and ID number, plus the other createIntent arguments as given.
        TransferUserReqEntity info = new TransferUserReqEntity();
        info.setSysOrderId(sold.id);
        info.setPhoneNumber(NUMBER);
        info.setUserName("王五");
        info.setPapersCode(ID_NUMBER);
        final TransferUserStepFourActivity four = Robolectric.buildActivity(TransferUserStepFourActivity.class,
                TransferUserStepFourActivity.createIntent(RuntimeEnvironment.getApplication(), info, "70", new byte[]{1}, "head.jpg", "1")).setup().get();
        ShadowToast.reset();
        // Submitting starts the face check; its sign-in fails, which shows the meg_live_fail
        // toast.
        click(four.findViewById(R.id.button_transfer_user_step_three_submit));
        waitUntil("the face service's refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return four.getString(R.string.meg_live_fail).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // no result to submit
        assertFalse(four.getString(R.string.submit).equals(
                ((android.widget.TextView) four.findViewById(R.id.button_transfer_user_step_third_last_step)).getText().toString()));
    }

    @Test
    public void wrongSmsCodeStaysOnStepOne() throws Exception {
        soldNumber(login(MERCHANT));
        // Started directly with the phone extra; the field is also set so the get-code button is
        // enabled.
        final TransferUserStepOneSmsActivity sms = Robolectric.buildActivity(TransferUserStepOneSmsActivity.class,
                new Intent().putExtra("extra_intent_phone", NUMBER)).setup().get();
        ((EditText) sms.findViewById(R.id.editText_transfer_user_step_one_phone_num)).setText(NUMBER);
        assertTrue(sms.findViewById(R.id.button_transfer_user_step_one_get_auth_code).isEnabled());
        ShadowToast.reset();
        click(sms.findViewById(R.id.button_transfer_user_step_one_get_auth_code));
        waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the screen clears the code field when the code is sent
                return server.lastCode(NUMBER, "checkPhone") != null
                        && sms.getString(R.string.sms_has_been_sent).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) sms.findViewById(R.id.editText_transfer_user_step_one_password)).setText("000000".equals(server.lastCode(NUMBER, "checkPhone")) ? "111111" : "000000");
        // The typed code always differs from the one sent: 111111 if the real code was 000000,
        // otherwise 000000.
        click(sms.findViewById(R.id.button_transfer_user_step_one_check));
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sms.getString(R.string.request_fail).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A wrong code leaves step one in place: the request_fail toast appears and no next
        // activity has been started.
        assertNull(shadowOf(sms).getNextStartedActivity());
    }
}
