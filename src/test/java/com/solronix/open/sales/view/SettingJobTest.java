/*
 * Drives the settings, profile, logout, phone change, city change, about, policies and feedback
 * screens under Robolectric, against the server store from LoggedInJobsTestBase. Each test starts
 * an activity and taps views. It then checks the next started activity by class name, a toast, a
 * dialog, or the server store and the local databases. The phone-change tests read the last SMS
 * code the server issued for the new number under "bindPhone". The city test answers through RxBus
 * with the tag CommonWebActivity was opened with.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.db.AppDbSource;
import com.solronix.open.sales.db.CommDbSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, profile and logout.
 */
public class SettingJobTest extends LoggedInJobsTestBase {

    /** Home, the account tab's settings entry, then logout: the server session ends, back to login with no stored user. */
    @Test
    public void settingsFromHomeAndLogout() throws Exception {
        // logIn signs in and returns the intent home is started with.
        HomeActivity home = start(HomeActivity.class, logIn());
        click(home.findViewById(R.id.radioButton_home_activity_account));
        click(home.findViewById(R.id.textView_account_set));
        Intent settingIntent = waitForNextActivity(home);
        assertEquals(SettingActivity.class.getName(), nameOf(settingIntent));

        SettingActivity setting = start(SettingActivity.class, settingIntent);
        click(setting.findViewById(R.id.textView_more_logout));
        // The logout tap shows the common confirm dialog, and its right button confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.button_dialog_common_right_button));
        Intent next = waitForNextActivity(setting);
        assertEquals(LoginActivity.class.getName(), nameOf(next));
        // Logout must clear the server user's tmsi, close the user database and drop the stored
        // reg name. Only then does the next launch go to login.
        assertNull("the server session ends", server.store().userByPhone(PHONE).tmsi);
        assertFalse(CommDbSource.isUserDbReady());
        assertNull(AppDbSource.getInstance(RuntimeEnvironment.getApplication()).getRegName());
        // the next start goes to login again
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), nameOf(waitForNextActivity(launch)));
    }

    /** Every settings item of a signed-up merchant opens its screen. */
    @Test
    public void everySettingsItemOpensItsScreen() throws Exception {
        signedUpMerchant(PHONE);
        SettingActivity setting = openSettings();
        // Each row pairs a view id with the activity class its click must start. The loop taps
        // them in turn on the same settings screen and takes each started intent off the queue.
        // The rows that open CommonWebActivity are checked by class only, not by page.
        Object[][] items = {
                {R.id.frameLayout_home_tab_more_fragment_permit_management_container, PermitManagementActivity.class},
                {R.id.imageView_common_title_right, MessageCenterActivity.class},
                {R.id.textView_home_tab_more_fragment_about, AboutActivity.class},
                {R.id.textView_home_tab_more_fragment_cooperation_policies, CommonWebActivity.class},
                {R.id.textView_home_tab_more_fragment_company_profile, CommonWebActivity.class},
                {R.id.textView_home_tab_more_fragment_policies, CommonWebActivity.class},
                {R.id.textView_home_tab_more_fragment_help, CommonWebActivity.class},
                {R.id.textView_home_tab_more_fragment_change_address, ChangeStoreAddressActivity.class},
                {R.id.textView_home_tab_more_fragment_change_phone, ChangePhoneNumStepTwoActivity.class},
                {R.id.textView_home_tab_more_fragment_receivables_management, PaymentManagementActivity.class},
        };
        for (Object[] item : items) {
            click(setting.findViewById((Integer) item[0]));
            assertEquals(((Class<?>) item[1]).getName(), nameOf(waitForNextActivity(setting)));
        }
        // the invite code shows the QR code dialog with the merchant's code
        click(setting.findViewById(R.id.linearLayout_home_tab_more_fragment_my_invite_code_container));
        // The invite code in the dialog fills asynchronously. The wait needs non-empty text before
        // it is compared with the server user's invite code.
        waitUntil("the QR code", () -> setting.mDialogQrCode != null && setting.mDialogQrCode.isShowing()
                && ((TextView) setting.mDialogQrCode.findViewById(R.id.textView_my_qr_code_dialog_invite_code)).getText().length() > 0);
        assertEquals(server.store().userByPhone(PHONE).inviteCode,
                ((TextView) setting.mDialogQrCode.findViewById(R.id.textView_my_qr_code_dialog_invite_code)).getText().toString());
    }

    /** A visitor who has not signed up sees no permit row and no cooperation agreement. */
    @Test
    public void visitorSeesNoPermitRow() throws Exception {
        // No signedUpMerchant call is made here, so the user is a visitor and both rows are GONE.
        SettingActivity setting = openSettings();
        assertEquals(View.GONE, setting.findViewById(R.id.frameLayout_home_tab_more_fragment_permit_management_container).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.textView_home_tab_more_fragment_cooperation_policies).getVisibility());
    }

    /** Profile, phone row, step one, step two: new number, its SMS code, success, home. */
    @Test
    public void changePhoneFromProfile() throws Exception {
        logIn();
        UserInfoActivity info = start(UserInfoActivity.class, new Intent());
        TextView phone = info.findViewById(R.id.textView_user_info_activity_user_phone_number);
        TextView id = info.findViewById(R.id.textView_user_info_activity_id);
        // The profile loads from the server. Waiting for the id text ensures the screen is filled
        // before the phone is checked, which is shown grouped 3-4-4.
        waitUntil("the user info", () -> server.store().userByPhone(PHONE).userId.equals(id.getText().toString()));
        assertEquals("138 0013 8000", phone.getText().toString());
        click(info.findViewById(R.id.frameLayout_user_info_activity_user_phone_number));
        Intent next = waitForNextActivity(info);
        assertEquals(ChangePhoneNumStepOneActivity.class.getName(), nameOf(next));

        ChangePhoneNumStepOneActivity one = start(ChangePhoneNumStepOneActivity.class, next);
        // Step one's change button leads to step two with no other input.
        click(one.findViewById(R.id.button_change_phone_num_one_change));
        next = waitForNextActivity(one);
        assertEquals(ChangePhoneNumStepTwoActivity.class.getName(), nameOf(next));

        ChangePhoneNumStepTwoActivity two = start(ChangePhoneNumStepTwoActivity.class, next);
        String newPhone = "13900139000";
        ((TextView) two.findViewById(R.id.editText_change_phone_num_two_new_phone)).setText("13900139000");
        click(two.findViewById(R.id.button_change_phone_num_two_new_phone));
        // The wait ends once the server has issued a code for the new number under "bindPhone".
        // That code is then typed into the form.
        waitUntil("the code", () -> server.lastCode(newPhone, "bindPhone") != null);
        ((TextView) two.findViewById(R.id.editText_change_phone_num_two_auth_code)).setText(server.lastCode(newPhone, "bindPhone"));
        // The submit button is enabled only once both the new number and the code are filled in.
        assertTrue(two.findViewById(R.id.button_change_phone_num_two_submit).isEnabled());
        click(two.findViewById(R.id.button_change_phone_num_two_submit));
        waitUntil("the success dialog", () -> two.mDialog != null && two.mDialog.isShowing());
        // After success, the server user is found under the new number, and the local current user
        // carries it too.
        assertEquals(newPhone, server.store().userByPhone(newPhone).phone);
        assertEquals(newPhone, CommDbSource.getInstance().getCurrentUser().getPhone());
        click(two.mDialog.findViewById(R.id.button_dialog_done));
        assertEquals(HomeActivity.class.getName(), nameOf(waitForNextActivity(two)));
    }

    /** Profile, city row: the city page opens; the city it sends back is stored here and there. */
    @Test
    public void changeCityFromProfile() throws Exception {
        logIn();
        UserInfoActivity info = start(UserInfoActivity.class, new Intent());
        TextView id = info.findViewById(R.id.textView_user_info_activity_id);
        waitUntil("the user info", () -> server.store().userByPhone(PHONE).userId.equals(id.getText().toString()));
        click(info.findViewById(R.id.frameLayout_user_info_activity_current_city_container));
        Intent web = waitForNextActivity(info);
        assertEquals(CommonWebActivity.class.getName(), nameOf(web));
        // the city page answers on the bus with the tag it was opened with
        String tag = web.getStringExtra("extra_tag");
        // The event carries the page's own tag, so the profile screen takes it as its answer. The
        // code becomes the server user's city code, and the name becomes the local user's city
        // name.
        com.hwangjr.rxbus.RxBus.get().post(new com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity("", "", tag, "330100", "杭州市"));
        TextView city = info.findViewById(R.id.textView_user_info_activity_current_city);
        waitUntil("the new city", () -> "杭州市".equals(city.getText().toString()));
        assertEquals("330100", server.store().userByPhone(PHONE).cityCode);
        assertEquals("杭州市", CommDbSource.getInstance().getCurrentUser().getCityName());
    }

    /** A wrong code: the server refuses, no success dialog, the number stays. */
    @Test
    public void changePhoneWithWrongCodeIsRefused() throws Exception {
        logIn();
        ChangePhoneNumStepTwoActivity two = start(ChangePhoneNumStepTwoActivity.class,
                ChangePhoneNumStepTwoActivity.createIntent(RuntimeEnvironment.getApplication(), PHONE));
        String newPhone = "13900139000";
        ((TextView) two.findViewById(R.id.editText_change_phone_num_two_new_phone)).setText("13900139000");
        click(two.findViewById(R.id.button_change_phone_num_two_new_phone));
        waitUntil("the code", () -> server.lastCode(newPhone, "bindPhone") != null);
        String code = server.lastCode(newPhone, "bindPhone");
        ((TextView) two.findViewById(R.id.editText_change_phone_num_two_auth_code)).setText(code.equals("000000") ? "111111" : "000000");
        click(two.findViewById(R.id.button_change_phone_num_two_submit));
        waitUntil("the refusal", () -> two.getString(R.string.request_fail).equals(ShadowToast.getTextOfLatestToast()));
        // No success dialog may be showing, whether it was never created or is hidden.
        assertTrue(two.mDialog == null || !two.mDialog.isShowing());
        assertEquals(PHONE, server.store().userByPhone(PHONE).phone);
        assertEquals(PHONE, CommDbSource.getInstance().getCurrentUser().getPhone());
    }

    /** A number another account uses: the server's refusal is shown, no code is sent. */
    @Test
    public void changePhoneToAnotherAccountsNumberIsRefused() throws Exception {
        logIn();
        // Another account takes the target number first, so the server refuses to send a code for
        // it.
        server.store().createUser("13900139000");
        ChangePhoneNumStepTwoActivity two = start(ChangePhoneNumStepTwoActivity.class,
                ChangePhoneNumStepTwoActivity.createIntent(RuntimeEnvironment.getApplication(), PHONE));
        ((TextView) two.findViewById(R.id.editText_change_phone_num_two_new_phone)).setText("13900139000");
        click(two.findViewById(R.id.button_change_phone_num_two_new_phone));
        // The refusal appears as a dialog with the server's message that the number is used by
        // another account. The code-sent toast must not be the latest one.
        waitUntil("the server's refusal", () -> CardFlowTestBase.dialogShows("该手机号已被其他帐号使用"));
        assertFalse(two.getString(R.string.sms_has_been_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The same number as the current one is refused before any request. */
    @Test
    public void changePhoneToTheSameNumberIsRefused() throws Exception {
        logIn();
        // The current number is given spaced and the new one unspaced, yet the step treats them as
        // the same number. It shows the must-differ toast, and the server has issued no code.
        ChangePhoneNumStepTwoActivity two = start(ChangePhoneNumStepTwoActivity.class,
                ChangePhoneNumStepTwoActivity.createIntent(RuntimeEnvironment.getApplication(), "138 0013 8000"));
        ((TextView) two.findViewById(R.id.editText_change_phone_num_two_new_phone)).setText("13800138000");
        click(two.findViewById(R.id.button_change_phone_num_two_new_phone));
        assertEquals(two.getString(R.string.phone_must_be_different), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode(PHONE, "bindPhone"));
    }

    /** About: the version check with nothing newer offered says this is the latest version. */
    @Test
    public void aboutChecksForUpdate() throws Exception {
        logIn();
        AboutActivity about = start(AboutActivity.class, new Intent());
        // The server offers nothing newer, so the check ends with the latest-version toast.
        click(about.findViewById(R.id.textView_about_activity_check_and_update));
        waitUntil("the answer", () -> about.getString(R.string.is_the_latest_version).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sales policies and feedback open their web pages; the service-phone dialog dials. */
    @Test
    public void policiesAndFeedbackPages() throws Exception {
        logIn();
        SalesPoliciesActivity policies = start(SalesPoliciesActivity.class, new Intent());
        click(policies.findViewById(R.id.textView_sales_policies_activity_refunds_desc));
        Intent web = waitForNextActivity(policies);
        assertEquals(CommonWebActivity.class.getName(), nameOf(web));

        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
        click(feedback.findViewById(R.id.textView_feedback_input_info));
        assertEquals(CommonWebActivity.class.getName(), nameOf(waitForNextActivity(feedback)));
        // Tapping the service phone opens the confirm dialog, and its right button starts an
        // ACTION_CALL intent.
        click(feedback.findViewById(R.id.textView_feedback_call_service_phone));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_common_right_button));
        assertEquals(Intent.ACTION_CALL, waitForNextActivity(feedback).getAction());
    }
}
