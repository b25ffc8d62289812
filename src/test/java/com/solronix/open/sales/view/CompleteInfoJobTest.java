package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.LoginSupport;
import com.solronix.open.sales.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

/** J03: a merchant the stand-in says must complete his info is stopped at login. */
public class CompleteInfoJobTest extends AppTestBase {

    private static final String PHONE = "13600136000";

    private Store.User merchant(String perfection) {
        Store.User user = LoginSupport.activatedMerchant(server, PHONE);
        user.perfection = perfection;
        return user;
    }

    @Test
    public void mustCompleteThenCompleteLaterGoesHome() throws Exception {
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
        merchant("1").perfectionData = new JsonObject();
        server.store().userByPhone(PHONE).perfectionData.addProperty("operationType", "3");
        CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class, LoginSupport.logInAndWait(server, PHONE)).setup().get();
        assertFalse(complete.mButtonSubmit.isEnabled());
        ((EditText) complete.findViewById(R.id.editText_complete_info_store_detail_address)).setText("科技园一路1号");
        assertFalse(complete.mButtonSubmit.isEnabled());
    }

    @Test
    public void refusedInfoCannotBeSkipped() throws Exception {
        merchant("3");
        Intent next = LoginSupport.logInAndWait(server, PHONE);
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class, next).setup().get();
        complete.onBackPressed();
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(complete).getComponent().getClassName());
    }

    @Test
    public void livenessStepStopsWhereTheFaceServiceRefuses() throws Exception {
        merchant("0").livingIdentifySwitch = "1";
        Intent next = LoginSupport.logInAndWait(server, PHONE);
        assertEquals(CompleteInfoMegLiveActivity.class.getName(), next.getComponent().getClassName());
        final CompleteInfoMegLiveActivity live = Robolectric.buildActivity(CompleteInfoMegLiveActivity.class, next).setup().get();
        LoginSupport.enableClicks();
        live.mButtonMegLive.performClick();
        assertTrue(live.mProgressDialog.isShowing());
        waitUntil("the face service's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !live.mProgressDialog.isShowing();
            }
        });
        assertNotEquals("识别模式不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(live).getNextStartedActivity());
        assertFalse(live.isFinishing());
        assertNull(server.store().userByPhone(PHONE).livenessRecord);
    }
}
