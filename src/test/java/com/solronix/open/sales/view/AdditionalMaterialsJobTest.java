/*
 * Tests the customer additional-materials flow. enter types a number on step one and submits it.
 * If the logged-in MERCHANT has an activated "open" order for that number, the ID step (TABS[1])
 * opens; a number without one stays on step one with an alert. readyToSubmit then reads the ID
 * card, supplies the three photos through camera results and signs, so step two's next button
 * becomes enabled. The submit tests send similarity 0 or 80 and expect either a refusal or step
 * five (TABS[4]) showing the new "additional" order. textIn flattens a dialog's text for the alert
 * checks.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.solronix.open.sales.CardJobTestBase;
import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.view.fragment.AdditionalMaterialsStepFiveFragment;
import com.solronix.open.sales.view.fragment.AdditionalMaterialsStepTwoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

/**
 * Customer additional materials: the number is checked, then the ID step opens.
 */
public class AdditionalMaterialsJobTest extends CardJobTestBase {

    /**
     * The account that logs in and owns the orders.
     */
    private static final String MERCHANT = "13800000016";
    /**
     * The customer number that the tests sell under MERCHANT.
     */
    private static final String NUMBER = "13912340016";

    private AdditionalMaterialsActivity enter(String number) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the number is typed.
        AdditionalMaterialsActivity activity = Robolectric.buildActivity(AdditionalMaterialsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText_additional_materials_step_one_phone)).setText(number);
        // A complete number must enable submit before the click.
        assertTrue(activity.findViewById(R.id.button_additional_materials_step_one_submit).isEnabled());
        click(activity.findViewById(R.id.button_additional_materials_step_one_submit));
        return activity;
    }

    @Test
    public void soldNumberOpensTheIdStep() throws Exception {
        Store.User merchant = login(MERCHANT);
        // An activated "open" order by this merchant is what makes the number pass step one. The
        // refusal test has no such order.
        Store.Order sold = server.store().createOrder(merchant.userId, "open", NUMBER, "0");
        sold.activated = true;

        final AdditionalMaterialsActivity activity = enter(NUMBER);
        waitUntil("the ID step", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looks the step up by TABS[1]'s tag. isAdded ensures the fragment is attached,
                // not just created.
                Fragment f = activity.getSupportFragmentManager().findFragmentByTag(AdditionalMaterialsActivity.TABS[1].tag);
                return f != null && f.isAdded();
            }
        });
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AdditionalMaterialsActivity.TABS[1].tag)
                instanceof AdditionalMaterialsStepTwoFragment);
        assertEquals(activity.getString(R.string.verify_success), ShadowToast.getTextOfLatestToast());
        // Next stays disabled until the ID is read, the photos are taken and the form is signed.
        assertFalse(activity.findViewById(R.id.button_additional_materials_step_two_next_step).isEnabled());
        // with no ID read the photo asks for one instead of opening the camera
        click(activity.findViewById(R.id.squareImageView_additional_materials_step_two_positive_photo));
        assertEquals(activity.getString(R.string.please_read_id_card_first2), ShadowToast.getTextOfLatestToast());

        // The customer's ID card is read. The SDK's read stops at its hidden decoding-server
        // address here, so the reader service's report of a read that got through stands in.
        readIdCard("李四", ID_NUMBER);
        // The same fragment instance found by tag, now holding the read's result.
        final AdditionalMaterialsStepTwoFragment two = (AdditionalMaterialsStepTwoFragment)
                activity.getSupportFragmentManager().findFragmentByTag(AdditionalMaterialsActivity.TABS[1].tag);
        // The address arrives after the read, so the test waits for it before checking the name
        // and number.
        waitUntil("the card's address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "北京市东城区景山前街4号".equals(two.mTextViewIdentityAddress.getText().toString());
            }
        });
        assertEquals("李四", two.mTextViewIdentityName.getText().toString());
        assertEquals(ID_NUMBER, two.mTextViewIdentityNumber.getText().toString());
    }

    /** Reads the ID, takes the three photos and signs; returns once step two's next button is enabled. */
    private AdditionalMaterialsActivity readyToSubmit() throws Exception {
        Store.User merchant = login(MERCHANT);
        server.store().createOrder(merchant.userId, "open", NUMBER, "0").activated = true;
        final AdditionalMaterialsActivity activity = enter(NUMBER);
        final android.support.v4.app.FragmentManager fragments = activity.getSupportFragmentManager();
        // Only waits for the fragment to exist; readIdCard fills it next.
        waitUntil("the ID step", () -> fragments.findFragmentByTag(AdditionalMaterialsActivity.TABS[1].tag) != null);
        AdditionalMaterialsStepTwoFragment two = (AdditionalMaterialsStepTwoFragment) fragments.findFragmentByTag(AdditionalMaterialsActivity.TABS[1].tag);
        readIdCard("李四", ID_NUMBER);
        // tiles[i] and files[i] pair by index: front, back and holding photo.
        int[] tiles = {R.id.squareImageView_additional_materials_step_two_positive_photo, R.id.squareImageView_additional_materials_step_two_back_photo,
                R.id.squareImageView_additional_materials_step_two_holding_photo};
        java.io.File[] files = {PhotoHolder.getFrontDir(), PhotoHolder.getBackDir(), PhotoHolder.getHoldDir()};
        for (int i = 0; i < tiles.length; i++) {
            // Each tile click starts the camera for a result. The intent is captured so the result
            // can be routed back to it.
            click(activity.findViewById(tiles[i]));
            android.content.Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The file is written before the result arrives, so the fragment finds a picture where
            // it looks.
            writeJpeg(files[i]);
            shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        }
        // Checking the box opens the signature dialog. Idling the main looper lets it show before
        // drawOn draws on its board.
        click(two.mCheckBox);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drawOn(two.mDialogSignature.findViewById(R.id.signatureView_dialog_signature));
        click(two.mDialogSignature.findViewById(R.id.button_dialog_signature));
        android.view.View next = activity.findViewById(R.id.button_additional_materials_step_two_next_step);
        // Waits up to 20000 ms.
        waitUntil("the uploads and the audit (first asked ten seconds after the read)", 20000, next::isEnabled);
        return activity;
    }

    /** Without a face check the next step sends the similarity 0, which the submit refuses as below checkPhoneNew's limit. */
    @Test
    public void submitBelowTheSimilarityLimitIsRefused() throws Exception {
        final AdditionalMaterialsActivity activity = readyToSubmit();
        click(activity.findViewById(R.id.button_additional_materials_step_two_next_step));
        // The refusal comes as mAlertDialog, so the test waits for it to be showing.
        waitUntil("the refusal", () -> activity.mAlertDialog != null && activity.mAlertDialog.isShowing());
        assertTrue(textIn(activity.mAlertDialog.getWindow().getDecorView()).contains("人脸比对相似度过低"));
        // No "additional" order may be marked uploaded after a refused submit.
        for (Store.Order order : server.store().orders.values()) {
            assertFalse("additional".equals(order.kind) && order.uploaded);
        }
    }

    /** A face check's passing similarity (its service's stand-in refuses the sign-in, so it is handed on) leads to step five. */
    @Test
    public void acceptedSubmitShowsTheOrderOnStepFive() throws Exception {
        final AdditionalMaterialsActivity activity = readyToSubmit();
        ((com.solronix.open.sales.presenter.AdditionalMaterialsPresenter) activity.mPresenter).similarity = 80;
        click(activity.findViewById(R.id.button_additional_materials_step_two_next_step));
        // Looked up right after the click; get() throws if no "additional" order is in the store
        // at that moment.
        final Store.Order order = server.store().orders.values().stream().filter(o -> "additional".equals(o.kind)).findFirst().get();
        waitUntil("step five's order", () -> {
            android.support.v4.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag(AdditionalMaterialsActivity.TABS[4].tag);
            // Step five may be added before its view exists, so the wait needs both the view and
            // the order id text.
            return f != null && f.getView() != null && order.id.equals(((AdditionalMaterialsStepFiveFragment) f).mTextViewOrderId.getText().toString());
        });
        AdditionalMaterialsStepFiveFragment five = (AdditionalMaterialsStepFiveFragment)
                activity.getSupportFragmentManager().findFragmentByTag(AdditionalMaterialsActivity.TABS[4].tag);
        assertEquals(order.createTime, five.mTextViewOrderDate.getText().toString());
        // The number is displayed with spaces, so they are removed before comparing.
        assertEquals(NUMBER, five.mTextViewPhoneNumber.getText().toString().replace(" ", ""));
    }

    @Test
    public void numberNotSoldHereStaysOnStepOne() throws Exception {
        login(MERCHANT);
        // No order exists for this number, so step one must refuse it.
        final AdditionalMaterialsActivity activity = enter("13912340099");
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mAlertDialog != null && activity.mAlertDialog.isShowing();
            }
        });
        assertTrue(textIn(activity.mAlertDialog.getWindow().getDecorView()).contains("该号码不是本平台开通的号码"));
        // The ID step's fragment was never added.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AdditionalMaterialsActivity.TABS[1].tag) == null);
    }

    /**
     * Walks a view tree depth-first and returns each TextView's text. A ViewGroup joins its
     * children's results, each followed by '|', and any other view gives "". For example, a group
     * holding TextViews "A" and "B" gives "A|B|", so contains() can search the whole dialog.
     */
    private static String textIn(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(textIn(group.getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }
}
