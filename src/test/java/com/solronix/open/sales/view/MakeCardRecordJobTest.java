/*
 * Runs the make-card record flow through Robolectric against the in-memory `server.store()`, end
 * to end. A made-card order is seeded for a logged-in merchant. The verify screen looks up the
 * order's number. The upload screen gets three photos and the agreement, and then the result
 * screen or a refusal dialog is checked. Each screen is built by the test from the Intent the
 * previous screen started, so one screen's activity exists only after `waitForNextActivity`
 * returns that Intent. `lookUp` keeps the verify screen's controller so a later step can pause and
 * resume that same screen.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solronix.open.sales.CardJobTestBase;
import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.PhotoHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.server.Store;

/**
 * The make-card record supplement: look the number up, upload the customer's ID photos,
 * pass the audit and see the result.
 */
public class MakeCardRecordJobTest extends CardJobTestBase {

    /**
     * Phone number the merchant logs in with. `NUMBER` is the number the seeded order belongs to
     * and the one `lookUp` types in.
     */
    private static final String MERCHANT = "13800000013";
    private static final String NUMBER = "13912340013";

    /**
     * Seeds an order of kind "made" for the merchant, with customer fields, an ICCID and `written`
     * set. It returns the live order so a test can change a field, as the expiry test does with
     * `period`, before the look-up runs.
     */
    private Store.Order madeCard(Store.User merchant) {
        Store.Order order = server.store().createOrder(merchant.userId, "made", NUMBER, "0");
        // The upload screen is later asserted to show this same name in its identity-name field.
        order.data.addProperty("userName", "李四");
        order.data.addProperty("papersCode", ID_NUMBER);
        order.data.addProperty("userAddress", "北京市海淀区二号");
        // `expiredIdIsRefusedWithTheReason` overwrites this range with one ending in 2010 to get
        // the refusal.
        order.data.addProperty("period", "2015.01.01-2035.01.01");
        // Both the upload screen and the result screen are asserted to display this ICCID.
        order.iccid = "89860012345678900013";
        order.written = true;
        return order;
    }

    /**
     * Reassigned by every `lookUp` call. Keeping the controller lets the last test drive pause and
     * resume on the same verify instance instead of building a new one.
     */
    private ActivityController<MakeCardRecordVerifyActivity> verifyScreen;

    /**
     * Builds and sets up a fresh verify screen, types the number and clicks verify. It returns at
     * once without waiting, so each caller waits for either the next Intent or the reason text
     * itself.
     */
    private MakeCardRecordVerifyActivity lookUp(String number) {
        verifyScreen = Robolectric.buildActivity(MakeCardRecordVerifyActivity.class).setup();
        MakeCardRecordVerifyActivity verify = verifyScreen.get();
        ((EditText) verify.findViewById(R.id.editText_make_card_verify_phone_number)).setText(number);
        click(verify.findViewById(R.id.button_make_card_verify));
        return verify;
    }

    @Test
    public void recordSupplementPassesAudit() throws Exception {
        Store.User merchant = login(MERCHANT);
        final Store.Order source = madeCard(merchant);

        // A known number makes the verify screen start the upload screen, and
        // `waitForNextActivity` hands back that Intent.
        Intent upload = waitForNextActivity(lookUp(NUMBER));
        assertEquals(MadeCardRecordUploadInfoActivity.class.getName(), upload.getComponent().getClassName());

        // Built from the started Intent so the upload screen receives whatever extras the verify
        // screen put in it.
        final MadeCardRecordUploadInfoActivity info = Robolectric.buildActivity(MadeCardRecordUploadInfoActivity.class, upload).setup().get();
        assertEquals(source.iccid, ((TextView) info.findViewById(R.id.textView_made_card_num)).getText().toString());
        // One tap per photo tile, each writing into its own PhotoHolder directory: front, back and
        // holding.
        takePhoto(info, info.findViewById(R.id.squareImageView_made_card_upload_info_positive_photo), PhotoHolder.getFrontDir());
        takePhoto(info, info.findViewById(R.id.squareImageView_made_card_upload_info_back_photo), PhotoHolder.getBackDir());
        takePhoto(info, info.findViewById(R.id.squareImageView_made_card_upload_info_holding_photo), PhotoHolder.getHoldDir());
        ((CheckBox) info.findViewById(R.id.checkbox_made_card_upload_info_agreement)).setChecked(true);
        // The test treats the next-step button becoming enabled as the sign that the uploads have
        // finished.
        waitUntil("the photos uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.findViewById(R.id.button_made_card_upload_info_next_step).isEnabled();
            }
        });
        // Read only after the wait, by which point the name from the seeded order is expected in
        // the field.
        assertEquals("李四", ((EditText) info.findViewById(R.id.editText_made_card_upload_info_identity_name)).getText().toString());
        click(info.findViewById(R.id.button_made_card_upload_info_next_step));

        Intent result = waitForNextActivity(info);
        assertEquals(MadeCardRecordResultActivity.class.getName(), result.getComponent().getClassName());
        // Scans every stored order for kind "record". If several match, the last one iterated
        // wins. If none match, `record` stays null and the next assertion throws a
        // NullPointerException.
        Store.Order record = null;
        for (Store.Order o : server.store().orders.values()) {
            if ("record".equals(o.kind)) record = o;
        }
        assertEquals("1", record.audit);
        // The record order points back at the made-card order through `sourceOrderId` in its data.
        assertEquals(source.id, record.data.get("sourceOrderId").getAsString());

        MadeCardRecordResultActivity done = Robolectric.buildActivity(MadeCardRecordResultActivity.class, result).setup().get();
        assertEquals(source.iccid, ((TextView) done.findViewById(R.id.textView_made_card_record_result_card_num)).getText().toString());
        assertEquals("0/3", ((TextView) done.findViewById(R.id.textView_made_card_record_result_try_count)).getText().toString());
    }

    @Test
    public void unknownNumberShowsTheReason() throws Exception {
        login(MERCHANT);
        // No order was seeded for this number, so the verify screen is expected to show its reason
        // view instead of starting another screen.
        final MakeCardRecordVerifyActivity verify = lookUp("13912349999");
        waitUntil("the reason", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return verify.findViewById(R.id.textView_make_card_verify_reason).getVisibility() == View.VISIBLE;
            }
        });
        // The reason text has to mention the looked-up number.
        assertTrue(((TextView) verify.findViewById(R.id.textView_make_card_verify_reason)).getText().toString().contains("13912349999"));
    }

    @Test
    public void expiredIdIsRefusedWithTheReason() throws Exception {
        Store.User merchant = login(MERCHANT);
        Store.Order source = madeCard(merchant);
        // Changed after seeding but before `lookUp`, so the screens and requests that follow see
        // only the expired range.
        source.data.addProperty("period", "2000.01.01-2010.01.01");
        Intent upload = waitForNextActivity(lookUp(NUMBER));
        final MadeCardRecordUploadInfoActivity info = Robolectric.buildActivity(MadeCardRecordUploadInfoActivity.class, upload).setup().get();
        takePhoto(info, info.findViewById(R.id.squareImageView_made_card_upload_info_positive_photo), PhotoHolder.getFrontDir());
        takePhoto(info, info.findViewById(R.id.squareImageView_made_card_upload_info_back_photo), PhotoHolder.getBackDir());
        takePhoto(info, info.findViewById(R.id.squareImageView_made_card_upload_info_holding_photo), PhotoHolder.getHoldDir());
        ((CheckBox) info.findViewById(R.id.checkbox_made_card_upload_info_agreement)).setChecked(true);
        waitUntil("the photos uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.findViewById(R.id.button_made_card_upload_info_next_step).isEnabled();
            }
        });
        click(info.findViewById(R.id.button_made_card_upload_info_next_step));
        // The refusal arrives as a dialog. The check allows for no dialog yet, or a dialog without
        // the failed-reason view, until the right one is showing.
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.textView_dialog_failed_reason) != null;
            }
        });
        assertEquals("证件已过期", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.textView_dialog_failed_reason)).getText().toString());

        // back on the look-up screen, whose first load found nothing, the record shows in progress
        final MakeCardRecordVerifyActivity verify = verifyScreen.pause().resume().get();
        waitUntil("the record in progress", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is measured and laid out at a fixed 480x800 on each check so its rows
                // exist as child views. Without a layout pass, `getChildCount` stays 0.
                verify.mRecyclerView.measure(0, 0);
                verify.mRecyclerView.layout(0, 0, 480, 800);
                return verify.mRecyclerView.getChildCount() == 1;
            }
        });
        // The row shows an order id. Looking that id up in the store confirms the in-progress
        // entry is the record order, not the source order.
        String shown = ((TextView) verify.mRecyclerView.getChildAt(0)
                .findViewById(R.id.textView_item_in_progress_audit_orders_order_id)).getText().toString();
        assertEquals("record", server.store().orders.get(shown).kind);
    }
}
