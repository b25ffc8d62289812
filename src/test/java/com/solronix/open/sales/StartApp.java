/*
 * Drives the app from LaunchActivity as a user would see it. It builds the launch screen, then
 * takes the intent that screen started and builds that activity with it. It stops when no new
 * screen opens or after five hops. It prints each screen's name along the way, then walks the last
 * screen's view tree and prints its visible texts, using the hint where a text view is empty.
 */
package com.solronix.open.sales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solronix.open.sales.view.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, with the server stand-in running: App and LaunchActivity, then
 * each screen the app opens next, until one stays. Prints the screen reached and its texts. Run with
 * the README's start command; it is not part of the test run.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("started: " + screen.getClass().getSimpleName());
        // Allows at most five follow-ups, so screens that keep opening each other still end the
        // run.
        for (int hops = 0; hops < 5; hops++) {
            Intent next;
            try {
                next = waitForNextActivity(screen);
            } catch (AssertionError stays) {
                break;
            }
            Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started intent is passed on, so its extras reach the new screen as they would on
            // a device.
            screen = Robolectric.buildActivity(target, next).setup().get();
            System.out.println("opened: " + screen.getClass().getSimpleName());
        }
        // Runs the work posted to the main looper, so the texts read below are the screen's
        // settled ones.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("screen reached: " + screen.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("  shows: " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Returns before the recursion, so a hidden or gone group hides its whole subtree. For
        // example, an empty EditText with the hint "Phone" adds "(hint) Phone".
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
            else if (hint != null && hint.length() > 0) texts.add("(hint) " + hint);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
