/*
 * Tests signing the cooperation agreement. openSigning logs in, passes the intro screen and ticks
 * the agreement box, which opens the signature dialog; pad gives the dialog's SignatureView a real
 * size, and draw feeds it a single stroke. The success test confirms the signature, submits,
 * follows on to the advert screen and checks that the signature image reached the server's store.
 * The refusal test confirms an empty pad and checks that nothing was stored.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.LoginSupport;
import com.solronix.open.sales.R;
import com.solronix.open.sales.view.fragment.AdvertingFragment;
import com.solronix.open.sales.widget.SignatureView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

/** Sign the cooperation agreement with a hand-written signature. */
public class UserSignJobTest extends AppTestBase {

    private static final String PHONE = "13400134000";

    private UserSignActivity openSigning() throws Exception {
        // Logs in and waits before any screen opens; enableClicks is called again before the later
        // submit, so each programmatic click is preceded by it.
        LoginSupport.logInAndWait(server, PHONE);
        LoginSupport.enableClicks();
        UserSignOneActivity intro = Robolectric.buildActivity(UserSignOneActivity.class).setup().get();
        intro.findViewById(R.id.button_sign_1_submit).performClick();
        Intent next = waitForNextActivity(intro);
        assertEquals(UserSignActivity.class.getName(), next.getComponent().getClassName());
        UserSignActivity sign = Robolectric.buildActivity(UserSignActivity.class, next).setup().get();
        // Submit starts disabled, and ticking the checkbox opens the signature dialog at once, so
        // the returned activity always has the dialog showing.
        assertFalse(sign.mButtonSubmit.isEnabled());
        sign.mCheckBox.setChecked(true);
        assertTrue(sign.mDialogSignature.isShowing());
        return sign;
    }

    private static SignatureView pad(UserSignActivity sign) {
        SignatureView pad = (SignatureView) sign.mDialogSignature.findViewById(R.id.signatureView_dialog_signature);
        // The pad has no window in the test, so it is measured and laid out at 600 by 300; the
        // touches in draw fall inside these bounds.
        pad.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 600, 300);
        return pad;
    }

    /** A finger drawing a stroke across the pad. */
    private static void draw(SignatureView pad) {
        // One stroke: down at (50,50), moves to (200,120) and (400,80), up at (400,80), with event
        // times 10 ms apart and the same down time t.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 400, 80, 0));
    }

    @Test
    public void signTheAgreement() throws Exception {
        // A published message is added so the advert screen has a banner to load.
        server.store().addMessage(null, "600", "新品上市", "https://sales.example/pages/new.html");
        com.solronix.open.sales.db.CommDbSource.checkGuide(); // the welcome pages were seen on an earlier run
        final UserSignActivity sign = openSigning();
        draw(pad(sign));
        sign.mDialogSignature.findViewById(R.id.button_dialog_signature).performClick();
        waitUntil("the signature on the page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Confirming closes the dialog, puts the signature bitmap into the page's image
                // and enables submit; both conditions are polled together.
                return sign.mProportionImageView.getDrawable() instanceof BitmapDrawable && sign.mButtonSubmit.isEnabled();
            }
        });
        assertFalse(sign.mDialogSignature.isShowing());
        LoginSupport.enableClicks();
        sign.mButtonSubmit.performClick();
        // the advert screen shows the published banner's image
        Intent advert = waitForNextActivity(sign);
        assertEquals(AdvertingActivity.class.getName(), advert.getComponent().getClassName());
        final AdvertingActivity ads = Robolectric.buildActivity(AdvertingActivity.class, advert).setup().get();
        waitUntil("the banner's image", () -> {
            // The main looper is idled inside the poll so fragment transactions and image loading
            // can run between checks.
            shadowOf(Looper.getMainLooper()).idle();
            for (android.support.v4.app.Fragment f : ads.getSupportFragmentManager().getFragments()) {
                if (f instanceof AdvertingFragment && ((AdvertingFragment) f).mImageViewBanner.getDrawable() instanceof BitmapDrawable) return true;
            }
            return false;
        });
        Store.User user = server.store().userByPhone(PHONE);
        assertNotNull(user.signatureImg);
        // signatureImg is a key into the store's photos map, and the stored image must hold at
        // least one byte.
        assertTrue(server.store().photos.get(user.signatureImg).bytes.length > 0);
    }

    @Test
    public void confirmWithoutASignatureIsRefused() throws Exception {
        UserSignActivity sign = openSigning();
        // The pad is laid out but never drawn on, so confirm finds no signature.
        pad(sign);
        sign.mDialogSignature.findViewById(R.id.button_dialog_signature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.you_have_not_written_your_signature_yet), ShadowToast.getTextOfLatestToast());
        // The dialog stays open for another try, and no signature image is stored for the user.
        assertTrue(sign.mDialogSignature.isShowing());
        assertNull(server.store().userByPhone(PHONE).signatureImg);
    }
}
