/*
 * Drives the card-replacement activities step by step under Robolectric. Each activity is built
 * from the intent the previous one started, against a server store seeded per test. soldNumber
 * creates an activated "open" order for NUMBER with the holder's name, ID number and three calls.
 * The number, ID and call-log checks rely on that order. tapReplaceCard opens home's work-platform
 * tab and taps replace card. With no pending order this starts step one. With a pending "replace"
 * order a recovery dialog appears, and its right button resumes at the order's step. Tests then
 * drive the number check, ID check, call-log check, face step, acceptance form and card write.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solronix.open.sales.CardJobTestBase;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.req.ReplaceCardUploadDataReqEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.btreader.VirtualSim;
import standin.server.Store;

/**
 * Replace a card: from the work platform with no pending order to step one, the number
 * check to the ID step; a pending order is offered for recovery and resumed at its step.
 */
public class ReplaceCardJobTest extends CardJobTestBase {

    /**
     * Phone of the merchant that every test logs in as. The logged-in user is kept in merchant.
     */
    private static final String MERCHANT = "13800000014";
    /**
     * The number being replaced. soldNumber and the pending orders all use it, so the app's
     * lookups by number find those orders.
     */
    private static final String NUMBER = "13912340014";

    /**
     * Set by login at the start of each test. soldNumber and the tests that create orders need its
     * userId, so login must come first.
     */
    private Store.User merchant;

    /**
     * The three calls added here are what the call-log step compares entries against. Entering all
     * three passes, while swapping one for an unlisted number fails.
     */
    private void soldNumber() {
        Store.Order sold = server.store().createOrder(merchant.userId, "open", NUMBER, "0");
        sold.data.addProperty("userName", "赵六");
        sold.data.addProperty("papersCode", ID_NUMBER);
        sold.activated = true;
        // the calls the carrier holds for the number
        com.google.gson.JsonArray calls = new com.google.gson.JsonArray();
        calls.add("13800138000");
        calls.add("13900139000");
        calls.add("13700137000");
        sold.data.add("calls", calls);
    }

    /** Opens the work-platform tab of home and taps "replace card". */
    private HomeActivity tapReplaceCard() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.radioButton_home_activity_discover)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Switching tabs may start an activity. Taking it off the queue here means the next
        // waitForNextActivity sees only what the replace-card tap starts.
        shadowOf(activity).getNextStartedActivity();
        click(activity.findViewById(R.id.textView_home_tab_discover_fragment_replace_card));
        return activity;
    }

    @Test
    public void replaceCardFromWorkPlatformToIdStep() throws Exception {
        merchant = login(MERCHANT);
        soldNumber();
        HomeActivity home = tapReplaceCard();
        // No pending order exists, so the tap starts step one directly.
        Intent stepOne = waitForNextActivity(home);
        assertEquals(ReplaceCardStepOneActivity.class.getName(), stepOne.getComponent().getClassName());

        ReplaceCardStepOneActivity one = Robolectric.buildActivity(ReplaceCardStepOneActivity.class, stepOne).setup().get();
        ((EditText) one.findViewById(R.id.editText_replace_card_step_one)).setText(NUMBER);
        click(one.findViewById(R.id.button_replace_card_step_one));
        // For a number sold here, step one starts step three. The phone extra may carry spaces, so
        // they are stripped before comparing. The live-check extra must be "1".
        Intent stepThree = waitForNextActivity(one);
        assertEquals(ReplaceCardStepThreeActivity.class.getName(), stepThree.getComponent().getClassName());
        assertEquals(NUMBER, stepThree.getStringExtra(ReplaceCardStepThreeActivity.INTENT_PHONE).replace(" ", ""));
        assertEquals("1", stepThree.getStringExtra(ReplaceCardStepThreeActivity.INTENT_IS_NEED_MEG_LIVE));
        assertNotNull(Robolectric.buildActivity(ReplaceCardStepThreeActivity.class, stepThree).setup().get());
    }

    @Test
    public void readIdIsCheckedOnStepThree() throws Exception {
        merchant = login(MERCHANT);
        soldNumber();
        final ReplaceCardStepThreeActivity three = Robolectric.buildActivity(ReplaceCardStepThreeActivity.class,
                new Intent().putExtra(ReplaceCardStepThreeActivity.INTENT_PHONE, NUMBER)).setup().get();
        // The read card's name and ID match the sold order, so step three's verify state shows the
        // success text.
        readIdCard("赵六", ID_NUMBER);
        waitUntil("the ID check passed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return three.getString(R.string.verify_id_card_success).equals(three.mTextViewVerifyState.getText().toString());
            }
        });
    }

    @Test
    public void numberNotSoldHereIsRefusedOnStepOne() throws Exception {
        merchant = login(MERCHANT);
        // The number typed here has no order in the store. Step one shows the notice that it was
        // not opened on this platform and cannot be replaced.
        final ReplaceCardStepOneActivity one = Robolectric.buildActivity(ReplaceCardStepOneActivity.class).setup().get();
        ((EditText) one.findViewById(R.id.editText_replace_card_step_one)).setText("13912349999");
        click(one.findViewById(R.id.button_replace_card_step_one));
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该号码不是本平台开通的号码，不能补卡".equals(
                        ((TextView) one.findViewById(R.id.textView_replace_card_step_one_notice)).getText().toString());
            }
        });
    }

    @Test
    public void pendingOrderIsResumedAtItsStep() throws Exception {
        merchant = login(MERCHANT);
        // an order that waits for its audit
        final Store.Order pending = server.store().createOrder(merchant.userId, "replace", NUMBER, "0");
        pending.data.addProperty("userName", "赵六");
        pending.data.addProperty("papersCode", ID_NUMBER);
        HomeActivity again = tapReplaceCard();
        waitUntil("the recovery dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.button_dialog_common_right_button) != null;
            }
        });
        View resume = ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_common_right_button);
        click(resume);
        // The right button resumes the pending order. Because that order still waits for its
        // audit, the resumed step is step four.
        Intent stepFour = shadowOf(again).getNextStartedActivity();
        assertEquals(ReplaceCardStepFourActivity.class.getName(), stepFour.getComponent().getClassName());

        // the audit passes: step four moves on to the acceptance form, whose submission leads to the new card
        pending.audit = "1";
        // The audit is set before step four is built, so its first check already sees the pass and
        // it starts step five.
        ReplaceCardStepFourActivity four = Robolectric.buildActivity(ReplaceCardStepFourActivity.class, stepFour).setup().get();
        Intent stepFive = waitForNextActivity(four);
        assertEquals(ReplaceCardStepFiveActivity.class.getName(), stepFive.getComponent().getClassName());
        final ReplaceCardStepFiveActivity five = Robolectric.buildActivity(ReplaceCardStepFiveActivity.class, stepFive).setup().get();
        // the answer fills the banner: its pager gets a page, a WebView loading the form's address
        waitUntil("the acceptance form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner's first child is its pager. The wait needs the after-get layout
                // visible and the pager's first page to be a WebView with a loaded URL.
                android.view.ViewGroup pager = (android.view.ViewGroup) five.mBanner.getChildAt(0);
                return five.findViewById(R.id.linearLayout_replace_card_step_five_after_get).getVisibility() == View.VISIBLE
                        && pager.getChildCount() > 0
                        && shadowOf((android.webkit.WebView) pager.getChildAt(0)).getLastLoadedUrl() != null;
            }
        });
        // the form's page loads the address the server answered, where the server serves the form
        android.webkit.WebView form = (android.webkit.WebView) ((android.view.ViewGroup) five.mBanner.getChildAt(0)).getChildAt(0);
        // Opens a real HTTP connection to the loaded address and requires status 200, so the
        // server does serve the form there.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(shadowOf(form).getLastLoadedUrl()).openConnection()).getResponseCode());
        click(five.findViewById(R.id.button_replace_card_step_five_submit));
        Intent stepSix = waitForNextActivity(five);
        assertEquals(ReplaceCardStepSixActivity.class.getName(), stepSix.getComponent().getClassName());
        // Submitting the form records the acceptance on the order and passes the order's id on to
        // step six.
        assertEquals(pending.id, stepSix.getStringExtra(ReplaceCardStepSixActivity.INTENT_ORDER_ID));
        assertEquals(true, pending.accepted);
    }

    /**
     * The face step, as step three opens it once the ID is read (a read that stops before the
     * reader here): the face check signs in to the face service, whose stand-in refuses.
     */
    @Test
    public void faceStepStopsAtTheFaceService() throws Exception {
        merchant = login(MERCHANT);
        soldNumber();
        // The upload entity is filled by hand with the sold order's name and ID plus file names.
        // Its other fields are mostly empty strings.
        ReplaceCardUploadDataReqEntity data = new ReplaceCardUploadDataReqEntity(NUMBER, "赵六", ID_NUMBER, "", "f.jpg", "b.jpg", "h.jpg",
                "", "head.jpg", "", "", "20200101-20400101", "", "", "", "", "", "1", "", "");
        ReplaceCardStepThreeActivity three = Robolectric.buildActivity(ReplaceCardStepThreeActivity.class,
                new Intent().putExtra(ReplaceCardStepThreeActivity.INTENT_PHONE, NUMBER)).setup().get();
        // Starts the face activity from step three, as step three does after a read. The face
        // activity is then built from the intent step three started.
        ReplaceCardMegLiveActivity.start(three, new byte[]{1}, "70", "1", data, "1", "head.jpg");
        final ReplaceCardMegLiveActivity live = Robolectric.buildActivity(ReplaceCardMegLiveActivity.class,
                shadowOf(three).getNextStartedActivity()).setup().get();
        // Toasts from earlier steps are cleared, so the poll matches only a toast shown after the
        // submit.
        ShadowToast.reset();
        click(live.findViewById(R.id.button_replace_card_meg_live_submit));
        waitUntil("the face service's refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected toast says the face verification service is unavailable. After it,
                // no further activity may have been started.
                return "人脸核身服务不可用".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(live).getNextStartedActivity());
    }

    /**
     * Builds step two and measures and lays out its RecyclerView so that view holders exist for
     * the rows; without layout, findViewHolderForAdapterPosition returns null. It types one number
     * per row from position zero, then taps the check button. The check runs asynchronously, so
     * callers poll the returned activity.
     */
    private ReplaceCardStepTwoActivity callLogStep(String... numbers) {
        ReplaceCardStepTwoActivity two = Robolectric.buildActivity(ReplaceCardStepTwoActivity.class,
                ReplaceCardStepTwoActivity.createIntent(RuntimeEnvironment.getApplication(), NUMBER, "3", "5", "30")).setup().get();
        android.support.v7.widget.RecyclerView rows = two.findViewById(R.id.rv_replace_card_step_two);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < numbers.length; i++) {
            ((EditText) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.editText_item_call_log)).setText(numbers[i]);
        }
        click(two.findViewById(R.id.button_replace_card_step_two));
        return two;
    }

    @Test
    public void callLogCheckPasses() throws Exception {
        merchant = login(MERCHANT);
        soldNumber();
        final ReplaceCardStepTwoActivity two = callLogStep("13800138000", "13900139000", "13700137000");
        // soldNumber's order is the only one in the store here, so the first value is that order.
        final Store.Order sold = server.store().orders.values().iterator().next();
        waitUntil("the call-log check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server records the tries on the order, and the button's text turning to next
                // step shows the pass on screen. The wait needs both.
                return sold.data.has("callLogTries")
                        && two.getString(R.string.next_step).equals(((TextView) two.findViewById(R.id.button_replace_card_step_two)).getText().toString());
            }
        });
        assertEquals(two.getString(R.string.replace_step_two_verify_success),
                ((TextView) two.findViewById(R.id.textView_replace_card_step_two_notice)).getText().toString());
    }

    @Test
    public void callLogWithACallTheNumberNeverHadFails() throws Exception {
        merchant = login(MERCHANT);
        soldNumber();
        // The third number is not among the sold order's calls. The check fails and the button
        // text starts with "verify again".
        final ReplaceCardStepTwoActivity two = callLogStep("13800138000", "13900139000", "13600136000");
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) two.findViewById(R.id.button_replace_card_step_two)).getText().toString().startsWith("重新验证");
            }
        });
    }

    @Test
    public void callLogNeedsTheMinimumOfEntries() throws Exception {
        merchant = login(MERCHANT);
        soldNumber();
        // Two entries are below the minimum, so the toast asks for at least three records. Idling
        // the main looper lets the toast post before it is read.
        callLogStep("13800138000", "13900139000");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请至少输入3条记录", ShadowToast.getTextOfLatestToast());
        // A single six-digit entry gives the wrong-number toast rather than the minimum-count
        // toast, as asserted.
        callLogStep("138001");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_right_phone_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acceptedOrderResumesAtTheNewCard() throws Exception {
        merchant = login(MERCHANT);
        soldNumber();
        // This order has passed its audit and been accepted, so the recovery dialog resumes it at
        // step six, the new card.
        final Store.Order pending = server.store().createOrder(merchant.userId, "replace", NUMBER, "0");
        pending.audit = "1";
        pending.accepted = true;
        HomeActivity home = tapReplaceCard();
        waitUntil("the recovery dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.button_dialog_common_right_button) != null;
            }
        });
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_common_right_button));
        Intent stepSix = shadowOf(home).getNextStartedActivity();
        assertEquals(ReplaceCardStepSixActivity.class.getName(), stepSix.getComponent().getClassName());

        VirtualSim sim = VirtualSim.blank("89860012345678900014");
        // The blank SIM is connected before step six is built, so the step's IMSI request finds it
        // in the reader.
        connectReader(null, sim);
        final ReplaceCardStepSixActivity six = Robolectric.buildActivity(ReplaceCardStepSixActivity.class, stepSix).setup().get();
        waitUntil("the new card's IMSI", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the server supplies the IMSI, the status shows it masked with six asterisks
                // and the write button is enabled.
                return ((TextView) six.findViewById(R.id.textView_replace_card_step_six_get_imsi_status)).getText().toString().contains("******")
                        && six.findViewById(R.id.button_replace_card_step_six).isEnabled();
            }
        });
        click(six.findViewById(R.id.button_replace_card_step_six));
        // The first tap puts the order's IMSI on the SIM, but the step still reports a write
        // failure. The wait requires both.
        waitUntil("the write", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pending.imsi != null && pending.imsi.equals(sim.getImsi()) && "写卡失败".equals(six.mTextViewOperationStatus.getText().toString());
            }
        });
        // the SMSC write answers 0 (a hidden literal); again, the card holds the IMSI and the new card is recorded
        click(six.findViewById(R.id.button_replace_card_step_six));
        // The second tap moves on to step seven with the order activated. Step seven labels the
        // order's id and create time as order number and order time.
        Intent stepSeven = waitForNextActivity(six);
        assertEquals(true, pending.activated);
        ReplaceCardStepSevenActivity seven = Robolectric.buildActivity(ReplaceCardStepSevenActivity.class, stepSeven).setup().get();
        assertEquals("订单号：" + pending.id, seven.mTextViewOrderId.getText().toString());
        assertEquals("下单时间：" + pending.createTime, seven.mTextViewCreateTime.getText().toString());
    }
}
