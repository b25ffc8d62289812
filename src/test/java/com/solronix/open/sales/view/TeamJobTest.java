/*
 * Exercises the team screens: adding and deleting a job number, which is a sub-user confirmed by
 * an SMS code; the city page's data parameter; the main account's profile label; the list of
 * sub-users; and the merchants who signed up with the account's invite code. Tests seed users
 * directly in the server's store, log in, start activities with Robolectric and poll with
 * waitUntil until asynchronous requests have landed. Assertions read both the activities' fields
 * and the store's user records, so the store is the state shared between the screens and the
 * checks.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solronix.open.sales.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/**
 * Team: job numbers (sub-users), adding one with its SMS code, the user list, promoted merchants.
 */
public class TeamJobTest extends LoggedInJobsTestBase {

    /**
     * Phone used for every job number in this class; server.lastCode is looked up by this phone
     * together with the "jobNumber" purpose.
     */
    private static final String SUB_PHONE = "13900139001";

    /** List, add (phone, its code, name, the account's city), back to the list, delete. */
    @Test
    public void addAndDeleteJobNumber() throws Exception {
        Store.User main = server.store().createUser(PHONE);
        main.cityCode = "310100";
        main.cityName = "上海市";
        logIn();
        // Built through an ActivityController rather than start, so the list can later be taken
        // through pause, stop and restart to reload its data.
        ActivityController<JobNumbersActivity> controller = Robolectric.buildActivity(JobNumbersActivity.class, new Intent()).setup();
        JobNumbersActivity list = controller.get();
        RecyclerView recycler = list.findViewById(R.id.recyclerView_job_number_list);
        click(list.findViewById(R.id.textView_common_title_right));
        Intent next = waitForNextActivity(list);
        assertEquals(AddJobNumberActivity.class.getName(), nameOf(next));

        AddJobNumberActivity add = start(AddJobNumberActivity.class, next);
        // The add screen fetches the account's city by itself; waiting for it ensures the new
        // sub-user inherits cityCode 310100, which is asserted below.
        waitUntil("the account's city", () -> "上海市".equals(add.mTextViewCity.getText().toString()));
        add.mEditTextPhone.setText("13900139001");
        click(add.mButtonGetAuthCode);
        // The code is read back from the server rather than guessed, so the submit succeeds only
        // through the real request path.
        waitUntil("the code", () -> server.lastCode(SUB_PHONE, "jobNumber") != null);
        add.mEditTextAuthCode.setText(server.lastCode(SUB_PHONE, "jobNumber"));
        add.mEditTextName.setText("张三");
        assertTrue(add.mButtonSubmit.isEnabled());
        click(add.mButtonSubmit);
        waitUntil("the success dialog", () -> add.mDialogSuccess != null && add.mDialogSuccess.isShowing());
        Store.User sub = server.store().userByPhone(SUB_PHONE);
        assertEquals(main.userId, sub.mainAccount);
        assertEquals("张三", sub.userName);
        assertEquals("310100", sub.cityCode);

        // Cycling the controller through restart and resume makes the list reload, which is how
        // the new job number appears without reopening the activity.
        controller.pause().stop().restart().start().resume();
        waitUntil("the new job number in the list", () -> recycler.getAdapter().getItemCount() == 1);
        // The recycler has no window size in the test, so it is measured and laid out at 1080 by
        // 1920 to make the adapter bind a first child view.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        View item = recycler.getChildAt(0);
        // The balance is given to the sub-user before deletion; after deletion it must show up on
        // the main account, as the final assertion checks.
        sub.balance = 5000;
        // The list formats an 11-digit phone in groups of 3, 4 and 4: 13900139001 becomes "139
        // 0013 9001".
        assertEquals("139 0013 9001", ((TextView) item.findViewById(R.id.textView_item_job_number_phone_num)).getText().toString());
        click(item.findViewById(R.id.button_item_job_number_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right button confirms the deletion; the deletion is checked first in the store, then
        // in the adapter's count.
        click(dialog.findViewById(R.id.button_dialog_right));
        waitUntil("the deletion", () -> server.store().userByPhone(SUB_PHONE) == null);
        waitUntil("the emptied list", () -> recycler.getAdapter().getItemCount() == 0);
        // the job number's balance goes back to the main account
        assertEquals(5000, main.balance);
    }

    /** The city page gets the account's city in its data parameter. */
    @Test
    public void cityPageGetsTheAccountsCity() throws Exception {
        Store.User main = server.store().createUser(PHONE);
        main.cityCode = "310100";
        main.cityName = "上海市";
        logIn();
        AddJobNumberActivity add = start(AddJobNumberActivity.class, new Intent());
        waitUntil("the account's city", () -> "上海市".equals(add.mTextViewCity.getText().toString()));
        click(add.findViewById(R.id.rl_job_number_manage_choose_city));
        Intent page = waitForNextActivity(add);
        assertEquals(CommonWebActivity.class.getName(), nameOf(page));
        // The city page URL carries a data query parameter holding Base64-encoded JSON.
        // getQueryParameter decodes '+' as a space, so spaces are turned back into '+' before
        // decoding, and the decoded JSON must contain cityCode 310100.
        String data = android.net.Uri.parse(page.getStringExtra("extra_url")).getQueryParameter("data");
        assertNotNull(data);
        assertTrue(new String(android.util.Base64.decode(data.replace(' ', '+'), android.util.Base64.DEFAULT), "UTF-8").contains("\"cityCode\":\"310100\""));
    }

    /** The main account's own profile says it is the main account. */
    @Test
    public void profileOfTheMainAccount() throws Exception {
        signedUpMerchant(PHONE);
        logIn();
        UserInfoActivity info = start(UserInfoActivity.class, new Intent());
        // The label is compared with the main_account string resource once the profile request has
        // filled it in.
        waitUntil("the account kind", () -> info.getString(R.string.main_account).equals(info.mTextViewMainAccount.getText().toString()));
    }

    /** A phone that already has an account gets the server's refusal and no code. */
    @Test
    public void jobNumberForARegisteredPhoneIsRefused() throws Exception {
        // The sub phone is created as an existing account, so the server refuses the code request;
        // the refusal text comes from the server and is shown in a dialog.
        server.store().createUser(SUB_PHONE);
        logIn();
        AddJobNumberActivity add = start(AddJobNumberActivity.class, new Intent());
        add.mEditTextPhone.setText("13900139001");
        click(add.mButtonGetAuthCode);
        waitUntil("the refusal", () -> latestDialogText().contains("该手机号已注册"));
        assertNull(server.lastCode(SUB_PHONE, "jobNumber"));
    }

    /** A wrong code: the server's refusal on screen, no success, no job number. */
    @Test
    public void jobNumberWithWrongCodeIsRefused() throws Exception {
        signedUpMerchant(PHONE);
        logIn();
        AddJobNumberActivity add = start(AddJobNumberActivity.class, new Intent());
        waitUntil("the account's city", () -> add.mTextViewCity.getText().length() > 0);
        add.mEditTextPhone.setText("13900139001");
        click(add.mButtonGetAuthCode);
        waitUntil("the code", () -> server.lastCode(SUB_PHONE, "jobNumber") != null);
        // Whatever code was sent, a different six-digit code is typed: 000000, or 111111 if 000000
        // was the real one.
        add.mEditTextAuthCode.setText(server.lastCode(SUB_PHONE, "jobNumber").equals("000000") ? "111111" : "000000");
        add.mEditTextName.setText("张三");
        click(add.mButtonSubmit);
        waitUntil("the server's refusal", () -> latestDialogText().contains("验证码错误"));
        // The success dialog may never have been created, so null counts as not shown.
        assertTrue(add.mDialogSuccess == null || !add.mDialogSuccess.isShowing());
        assertNull(server.store().userByPhone(SUB_PHONE));
    }

    /** The user list shows the account's sub-users; promoted merchants: none, then one who signed up with the invite code. */
    @Test
    public void userListAndPromotedMerchants() throws Exception {
        Store.User main = server.store().createUser(PHONE);
        Store.User sub = server.store().createUser(SUB_PHONE);
        // Linking the sub-user through mainAccount is enough for the user list to count it;
        // exactly one item is expected.
        sub.mainAccount = main.userId;
        sub.userName = "李四";
        logIn();
        UserListActivity users = start(UserListActivity.class, new Intent());
        RecyclerView recycler = users.findViewById(R.id.recyclerView_user_list);
        waitUntil("the user list", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 1);

        PopularizeCommercialActivity none = start(PopularizeCommercialActivity.class, new Intent());
        // The empty state is checked only after the progress dialog closes, so the check sees the
        // result of the finished request.
        waitUntil("no promoted merchant", () -> !none.mProgressDialog.isShowing() && none.mTextViewNoData.getVisibility() == View.VISIBLE);

        Store.User invitee = server.store().createUser("13700137001");
        invitee.userName = "王五";
        invitee.signUpData = new JsonObject();
        // The invitee counts as promoted because its sign-up data carries the main account's
        // invite code; a new activity is started so it loads the list after this change.
        invitee.signUpData.addProperty("inviteCode", main.inviteCode);
        PopularizeCommercialActivity popularize = start(PopularizeCommercialActivity.class, new Intent());
        RecyclerView merchants = popularize.mRecyclerView;
        // Measuring and laying out inside the poll lets the recycler bind rows on each check,
        // since it has no real window that would do so.
        waitUntil("the promoted merchant", () -> {
            merchants.measure(0, 0);
            merchants.layout(0, 0, 480, 800);
            return merchants.getChildCount() == 1 && popularize.mTextViewNoData.getVisibility() == View.GONE;
        });
        View row = merchants.getChildAt(0);
        assertEquals("王五", ((TextView) row.findViewById(R.id.textView_item_popularize_commercial_name)).getText().toString());
        // The promoted merchant's phone is masked, keeping the first three and the last four
        // digits: 13700137001 becomes 137****7001.
        assertEquals("137****7001", ((TextView) row.findViewById(R.id.textView_item_popularize_commercial_phone)).getText().toString());
    }
}
