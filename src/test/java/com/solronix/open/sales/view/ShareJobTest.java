/*
 * Drives the share feature from the home screen's discover tab against the test server. A
 * logged-in user reaches the share screen and sees the invite code the server holds, and the copy,
 * SMS and WeChat actions each carry a link ending in that code. Two further cases change the
 * user's record on the server before tapping the share tile, then check the dialog shown instead
 * of the share screen. Each server change is made before its tap, since the tests expect the
 * status to be read when the tile is tapped.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.solronix.open.sales.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Share: the invite code and its link, copied, by SMS and to WeChat.
 */
public class ShareJobTest extends LoggedInJobsTestBase {

    @Test
    public void shareFromWorkPlatform() throws Exception {
        HomeActivity home = start(HomeActivity.class, logIn());
        click(home.findViewById(R.id.radioButton_home_activity_discover));
        click(home.findViewById(R.id.textView_home_tab_discover_fragment_share));
        Intent next = waitForNextActivity(home);
        assertEquals(ShareActivity.class.getName(), nameOf(next));

        // The expected code comes from the server's record for PHONE, so the screen must show the
        // code the server issued, not a fixed value.
        String inviteCode = server.store().userByPhone(PHONE).inviteCode;
        ShareActivity share = start(ShareActivity.class, next);
        TextView code = share.findViewById(R.id.textView_share_invite_code);
        waitUntil("the invite code", () -> code.getText().toString().contains(inviteCode));

        // Copying runs first because the clipboard text becomes the link that the SMS and WeChat
        // checks below look for.
        click(share.findViewById(R.id.ll_share_copy));
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("inviteCode=" + inviteCode));

        Application app = RuntimeEnvironment.getApplication();
        click(share.findViewById(R.id.ll_share_sms));
        // The SMS intent is taken from the application's started-activity queue. It must use
        // ACTION_SENDTO and carry the link in its "sms_body" extra.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(link));

        click(share.findViewById(R.id.ll_share_wechat));
        // WeChat sharing goes through a chooser, and the shared text sits in the intent wrapped
        // under EXTRA_INTENT.
        Intent chooser = waitForNextActivity(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    /** Materials wanted, then under review: the tile tells the merchant so instead of sharing. */
    @Test
    public void shareTellsOfTheMerchantsMaterials() throws Exception {
        HomeActivity home = start(HomeActivity.class, logIn());
        click(home.findViewById(R.id.radioButton_home_activity_discover));
        // This is set after the home screen has started but before the tap. Status "1" yields the
        // additional-materials dialog.
        server.store().userByPhone(PHONE).fillStatus = "1";
        click(home.findViewById(R.id.textView_home_tab_discover_fragment_share));
        waitUntil("the materials dialog", () -> latestDialogText().contains(home.getString(R.string.need_additional)));
        // The left button closes the first dialog, so the second tap opens a new one.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_left));
        // With status "4", the same tile shows the under-review dialog instead.
        server.store().userByPhone(PHONE).fillStatus = "4";
        click(home.findViewById(R.id.textView_home_tab_discover_fragment_share));
        waitUntil("the review dialog", () -> latestDialogText().contains(home.getString(R.string.your_activation_request_is_under_review)));
    }

    /** Status "1", a merchant without the package: the tile offers the package, its button opens the purchase. */
    @Test
    public void shareWithoutThePackageOffersIt() throws Exception {
        // The user is created with status "1" before logging in, so the session starts as a
        // merchant without the package.
        server.store().createUser(PHONE).status = "1";
        HomeActivity home = start(HomeActivity.class, logIn());
        click(home.findViewById(R.id.radioButton_home_activity_discover));
        click(home.findViewById(R.id.textView_home_tab_discover_fragment_share));
        waitUntil("the package dialog", () -> latestDialogText().contains(home.getString(R.string.you_have_not_bought_package_yet)));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_done));
        assertEquals(BuyPackageActivity.class.getName(), nameOf(waitForNextActivity(home)));
    }
}
