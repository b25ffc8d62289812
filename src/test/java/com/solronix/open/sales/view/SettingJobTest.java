package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.solronix.open.sales.R;
import com.solronix.open.sales.db.AppDbSource;
import com.solronix.open.sales.db.CommDbSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J27 settings, profile and logout.
 */
public class SettingJobTest extends LoggedInJobsTestBase {

    /** Home, the account tab's settings entry, then logout: back to login with no stored user. */
    @Test
    public void settingsFromHomeAndLogout() throws Exception {
        HomeActivity home = start(HomeActivity.class, logIn());
        click(home.findViewById(R.id.radioButton_home_activity_account));
        click(home.findViewById(R.id.textView_account_set));
        Intent settingIntent = waitForNextActivity(home);
        assertEquals(SettingActivity.class.getName(), nameOf(settingIntent));

        SettingActivity setting = start(SettingActivity.class, settingIntent);
        click(setting.findViewById(R.id.textView_more_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.button_dialog_common_right_button));
        Intent next = waitForNextActivity(setting);
        assertEquals(LoginActivity.class.getName(), nameOf(next));
        assertFalse(CommDbSource.isUserDbReady());
        assertNull(AppDbSource.getInstance(RuntimeEnvironment.getApplication()).getRegName());
        // the next start goes to login again
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), nameOf(waitForNextActivity(launch)));
    }
}
