/*
 * Drives two settings flows against the test server's store: changing the store address and
 * renewing an expired permit. Each test opens settings, clicks an entry, checks which activity the
 * resulting intent names, then starts that activity itself with the same intent, so screens are
 * chained by hand rather than by the framework. Results are checked both on screen and in the
 * store's user record. findText is a depth-first search used to reach a button inside a popup
 * whose content has no known id.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.widget.SignatureView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/**
 * Store address and permit.
 */
public class StoreAddressJobTest extends LoggedInJobsTestBase {

    /** Settings, change address: area from the picker, detail typed, submit, success, home. */
    @Test
    public void changeStoreAddressFromSettings() throws Exception {
        SettingActivity setting = openSettings();
        click(setting.findViewById(R.id.textView_home_tab_more_fragment_change_address));
        Intent next = waitForNextActivity(setting);
        assertEquals(ChangeStoreAddressActivity.class.getName(), nameOf(next));

        ChangeStoreAddressActivity change = start(ChangeStoreAddressActivity.class, next);
        click(change.findViewById(R.id.textView_change_store_address_address));
        // The area picker opens as a popup window, not an activity, so it is fetched as the latest
        // popup from the application's shadow; confirming without choosing anything must still
        // fill the area field, which the next assertion relies on.
        PopupWindow picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(findText(picker.getContentView(), "确定"));
        String area = ((TextView) change.findViewById(R.id.textView_change_store_address_address)).getText().toString();
        // The exact area text is not fixed here: whatever the picker wrote is captured and later
        // compared with the stored areaCode, so the field must show the same value the server
        // saves.
        assertTrue(area.length() > 0);
        ((TextView) change.findViewById(R.id.editText_change_store_address_detail_address)).setText("人民路1号");
        assertTrue(change.findViewById(R.id.button_change_store_address_submit).isEnabled());
        click(change.findViewById(R.id.button_change_store_address_submit));
        Intent done = waitForNextActivity(change);
        assertEquals(ChangeStoreAddressSuccessActivity.class.getName(), nameOf(done));
        Store.User user = server.store().userByPhone(PHONE);
        assertEquals(area, user.areaCode);
        assertEquals("人民路1号", user.addressDetail);

        // the form shows the new address when opened again
        ChangeStoreAddressActivity again = start(ChangeStoreAddressActivity.class, next);
        // The form loads the saved address asynchronously, so the area text is polled until it
        // matches instead of being read once.
        waitUntil("the stored address", () -> area.equals(((TextView) again.findViewById(R.id.textView_change_store_address_address)).getText().toString()));

        // The success screen is started from the intent captured after submit; its left title
        // button must lead to the home activity.
        ChangeStoreAddressSuccessActivity success = start(ChangeStoreAddressSuccessActivity.class, done);
        click(success.findViewById(R.id.textView_common_title_left));
        assertEquals(HomeActivity.class.getName(), nameOf(waitForNextActivity(success)));
    }

    /** A merchant's expired permit: sign in the dialog, upload, renew; the new permit is valid. */
    @Test
    public void renewPermitWithSignature() throws Exception {
        Store.User user = signedUpMerchant(PHONE);
        // These two fields set up the expired permit the javadoc describes; the renew button then
        // shows but stays disabled until a signature has been uploaded.
        user.shqpState = "2";
        user.shqpEndDate = "2020-01-01";
        SettingActivity setting = openSettings();
        click(setting.findViewById(R.id.frameLayout_home_tab_more_fragment_permit_management_container));
        Intent next = waitForNextActivity(setting);
        assertEquals(PermitManagementActivity.class.getName(), nameOf(next));

        PermitManagementActivity permit = start(PermitManagementActivity.class, next);
        View renew = permit.findViewById(R.id.button_permit_management_renew);
        assertEquals(View.VISIBLE, renew.getVisibility());
        assertFalse(renew.isEnabled());
        // Ticking the signature switch opens the signature dialog, which is fetched as the latest
        // dialog.
        click(permit.findViewById(R.id.checkbox_permit_management_signature_switch));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // confirming an empty signature is refused
        click(dialog.findViewById(R.id.button_dialog_signature));
        assertEquals(permit.getString(R.string.you_have_not_written_your_signature_yet), ShadowToast.getTextOfLatestToast());
        // Once a stroke is drawn, the same confirm button uploads the signature, and the renew
        // button becomes enabled only after that upload finishes.
        drawOn(dialog.findViewById(R.id.signatureView_dialog_signature));
        click(dialog.findViewById(R.id.button_dialog_signature));
        waitUntil("the signature upload", () -> renew.isEnabled());
        click(renew);
        // A successful renewal hides the renew button; the user record is not looked up again, so
        // the state assertion relies on the store handing back the same object it updates.
        waitUntil("the renewal", () -> renew.getVisibility() == View.GONE);
        assertEquals("1", user.shqpState);
    }

    /**
     * Returns the first TextView, in depth-first pre-order, whose text equals the given string, or
     * null if none matches. contentEquals compares against the CharSequence, so styled text from
     * getText still matches. A child's whole subtree is searched before its next sibling.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
