package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solronix.open.sales.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * J32 number-segment circulation: the device number is scanned, then the reader is connected.
 */
public class NumbersCirculationJobTest extends LoggedInJobsTestBase {

    @Test
    public void scannedDeviceNumberStartsTheConnection() throws Exception {
        logIn();
        NumbersCirculationActivity circulation = start(NumbersCirculationActivity.class, new Intent());
        // a code that is not a device number is refused
        scan(circulation, "https://example.com/x");
        assertEquals(circulation.getString(R.string.please_scan_right_code), ShadowToast.getTextOfLatestToast());

        scan(circulation, "SR00012345");
        assertEquals("SR00012345", ((TextView) circulation.findViewById(R.id.textView_numbers_circulation_device_number)).getText().toString());
        assertEquals(View.VISIBLE, circulation.findViewById(R.id.progressBar_numbers_circulation_connection_progress).getVisibility());
        assertEquals(circulation.getString(R.string.scan_device_number_again),
                ((TextView) circulation.findViewById(R.id.textView_numbers_circulation_scan_device_number)).getText().toString());
    }

    /** Plays the scanner: the scan screen's OK result with the code it read. */
    private static void scan(Activity activity, String code) throws Exception {
        click(activity.findViewById(R.id.textView_numbers_circulation_scan_device_number));
        Intent capture = waitForNextActivity(activity);
        assertEquals(CaptureActivity.class.getName(), nameOf(capture));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", code));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
