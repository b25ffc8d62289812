/*
 * Starts LaunchActivity with nothing stored and checks that the first screen it starts is
 * LoginActivity, found through AppTestBase's waitForNextActivity.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solronix.open.sales.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchActivityTest extends AppTestBase {

    @Test
    public void freshInstallGoesToLogin() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = waitForNextActivity(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
