/*
 * Tests the message center. Messages are added to `server.store()` and fetched by running the
 * app's pulls through `runPulls` or `runPull`. The tests check the sessions list and the per-type
 * message lists, including long-press dialogs (pin, mark read, delete, copy), clickable links in
 * message text, pull-to-refresh, and the fifteen-minute alarm that leads to a pull and a
 * notification. Tests build MessageCenterActivity and then call `runPulls` before reading any
 * list. A MessagesActivity for one message type comes from `createIntent`. RecyclerViews are
 * measured and laid out at fixed sizes so rows exist before they are read or clicked. Helpers at
 * the end seed a one-type session, wait for a message count with an optional toast, and long-press
 * the first row.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.SignedInTestBase;
import com.solronix.open.sales.holder.MessageSessionsViewHolder;
import com.solronix.open.sales.service.PushIntentService;
import standin.server.Store;
import com.solronix.open.sales.view.fragment.MessageSessionsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class MessagesJobTest extends SignedInTestBase {

    @Test
    public void newMessageIsPulledIntoItsSessionAndOpened() throws Exception {
        logIn();
        String userId = server.store().userByPhone(PHONE).userId;
        // A single type "200" message, so exactly one session is expected.
        server.store().addMessage(userId, "200", "开卡成功", "号码 13900000001 已开通。");

        final MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // Run after the center is set up so the messages are fetched before the session list is
        // read.
        runPulls();
        final MessageSessionsFragment sessions = (MessageSessionsFragment) center.getSupportFragmentManager()
                .findFragmentByTag(MessageCenterActivity.TAG_MESSAGE_SESSIONS);
        waitUntil("the business session", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sessions.mAdapter.getItemCount() == 1;
            }
        });
        RecyclerView list = sessions.mRecyclerView;
        // Without a layout pass, `findViewHolderForAdapterPosition` has no bound row to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        MessageSessionsViewHolder row = (MessageSessionsViewHolder) list.findViewHolderForAdapterPosition(0);
        // The session title is the business_message string followed by its count in parentheses.
        // The unread badge shows the same count and is visible.
        assertEquals(center.getString(R.string.business_message) + "(1)", row.mTextViewTitle.getText().toString());
        assertEquals("1", row.mTextViewUnreadCount.getText().toString());
        assertEquals(View.VISIBLE, row.mTextViewUnreadCount.getVisibility());

        // Tapping the row's container is expected to start MessagesActivity, which then lists the
        // one message.
        row.mLayoutContainer.performClick();
        Intent open = waitForNextActivity(center);
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        final MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        waitUntil("the message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.mAdapter.getItemCount() == 1;
            }
        });
        assertTrue(messages.mRecyclerView.getVisibility() == View.VISIBLE);
    }

    /** A session previews its newest message. */
    @Test
    public void aSessionPreviewsItsNewestMessage() throws Exception {
        // Two messages of one type form one session. The preview is the second one added, and the
        // unread badge counts both.
        MessageSessionsViewHolder row = firstRow(centerWithMessages("200", "号码 13900000001 已开通。", "号码 13900000002 已开通。"));
        assertEquals("号码 13900000002 已开通。", row.mTextViewContent.getText().toString());
        assertEquals("2", row.mTextViewUnreadCount.getText().toString());
    }

    @Test
    public void longPressPinsAndDeletesASession() throws Exception {
        final MessageSessionsFragment sessions = centerWithMessages("200", "开卡成功");
        final MessageCenterActivity center = (MessageCenterActivity) sessions.getActivity();
        final MessageSessionsViewHolder row = firstRow(sessions);
        assertTrue(row.mLayoutContainer.performLongClick());
        assertTrue(center.mDialogLongClick.isShowing());
        // Before any pin, the dialog's pin entry reads as stick_top.
        TextView pin = center.mDialogLongClick.findViewById(R.id.textView_dialog_stick_top);
        assertEquals(center.getString(R.string.stick_top), pin.getText().toString());
        pin.performClick();
        // the list is reloaded after the pin: the row's dialog then offers to unpin
        waitUntil("the pin", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check long-presses the freshly bound first row, which reopens the dialog,
                // and reads the label on the pin view taken earlier. That label switching to
                // cancel_stick_top shows the reloaded row is pinned.
                return center.getString(R.string.stick_top_success).equals(ShadowToast.getTextOfLatestToast())
                        && firstRow(sessions).mLayoutContainer.performLongClick()
                        && center.getString(R.string.cancel_stick_top).equals(pin.getText().toString());
            }
        });
        // The delete goes through the dialog the last successful check reopened.
        center.mDialogLongClick.findViewById(R.id.textView_dialog_delete).performClick();
        waitUntil("the delete", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return center.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast())
                        && sessions.mTextViewNoData.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, sessions.mAdapter.getItemCount());
        // a message already delivered is not sent again: the deleted session stays away
        sessions.mRefreshLayout.autoRefresh(true);
        // `runPulls` returns how many pulls it ran. A positive count shows the refresh has queued
        // its fetch.
        waitUntil("the pull to start", () -> runPulls() > 0);
        // The main looper is advanced 100 ms per check until the refresh indicator closes.
        waitUntil("the end of the pull", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !sessions.mRefreshLayout.isRefreshing();
        });
        assertEquals(0, sessions.mAdapter.getItemCount());
    }

    @Test
    public void linksInAMessageOpenTheirScreens() throws Exception {
        logIn();
        String userId = server.store().userByPhone(PHONE).userId;
        // A type "600" message whose text holds three prompts and a URL. Each is expected to
        // become its own clickable span.
        server.store().addMessage(userId, "600", "通知",
                "号码 13900000001 流量不足，点击进入充值页面>>> 查看信用等级详情>>> 专营号段流转申请 详见 http://sales.example/notice");
        Robolectric.buildActivity(MessageCenterActivity.class).setup();
        runPulls();
        final MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.createIntent(RuntimeEnvironment.getApplication(), "600", null)).setup().get();
        waitUntil("the message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.mAdapter.getItemCount() == 1;
            }
        });
        messages.mRecyclerView.measure(0, 0);
        messages.mRecyclerView.layout(0, 0, 480, 1600);
        View item = messages.mRecyclerView.getChildAt(0);
        TextView content = item.findViewById(R.id.textView_system_message_activity_item_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Four spans are expected. The clicks that follow take them in order: recharge, credit
        // details, number circulation, web page.
        assertEquals(4, links.length);

        links[0].onClick(content);
        Intent recharge = shadowOf(messages).getNextStartedActivity();
        assertEquals(FlowRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge screen receives the number that appears in the message text as its `phone`
        // extra.
        assertEquals("13900000001", recharge.getStringExtra("phone"));
        links[1].onClick(content);
        assertEquals(DepositActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        links[2].onClick(content);
        assertEquals(NumbersCirculationActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        links[3].onClick(content);
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The URL from the text is passed to the web screen as `extra_url`.
        assertEquals("http://sales.example/notice", page.getStringExtra("extra_url"));
    }

    @Test
    public void periodicPullRemindsOfANewMessage() throws Exception {
        logIn();
        // Building the message list is expected to schedule a repeating alarm at AlarmManager's
        // fifteen-minute interval.
        Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.createIntent(RuntimeEnvironment.getApplication(), "400", null)).setup();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        // Pulls already queued run before the new message is added, so the pull started from the
        // alarm is the one that finds it.
        runPulls();

        String userId = server.store().userByPhone(PHONE).userId;
        server.store().addMessage(userId, "400", "佣金到帐", "号码 13900000002 开通，佣金 20.00 元。");
        // The Intent saved in the alarm's PendingIntent is run directly as a pull, as the alarm
        // would do when it fires.
        Intent pull = shadowOf(alarm.operation).getSavedIntent();
        runPull(pull);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification shows the message content. Its content intent opens
        // MessagesActivity for type "400" through `extra_msg_type`.
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("号码 13900000002 开通，佣金 20.00 元。", shadowOf(reminder).getContentText().toString());
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("400", open.getStringExtra("extra_msg_type"));
    }

    @Test
    public void pullWithoutALoggedInUserAsksNothing() throws Exception {
        // The message is added with a null user id, and no one has logged in.
        server.store().addMessage(null, "600", "系统维护", "今晚系统维护。");
        Intent pull = PushIntentService.buildIntent("0", "0", null, true);
        // The Intent gets the service class set so `runPull` can run it as PushIntentService.
        pull.setClass(RuntimeEnvironment.getApplication(), PushIntentService.class);
        runPull(pull);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // No notification is posted, and the stored message is still unread.
        assertTrue(server.store().messages.get(0).unread);
    }

    @Test
    public void pullDownBringsNewMessagesIntoTheOpenList() throws Exception {
        logIn();
        final String userId = server.store().userByPhone(PHONE).userId;
        server.store().addMessage(userId, "200", "审核通过", "订单 SO1：审核通过");
        Robolectric.buildActivity(MessageCenterActivity.class).setup();
        runPulls();
        final MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.createIntent(RuntimeEnvironment.getApplication(), "200", null)).setup().get();
        waitUntil("the first message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.mAdapter.getItemCount() == 1;
            }
        });

        // Added after the first message is listed, so only the refresh can bring it in.
        server.store().addMessage(userId, "200", "开卡成功", "号码 13900000003 已开通。");
        messages.mRefreshLayout.autoRefresh(true);
        waitUntil("the pull to start", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return runPulls() > 0;
            }
        });
        // The main looper is advanced each check so the second row and the closing of the refresh
        // indicator can both happen.
        waitUntil("the new message and the end of the pull", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return messages.mAdapter.getItemCount() == 2 && !messages.mRefreshLayout.isRefreshing();
            }
        });
    }

    @Test
    public void longPressCopiesAMessage() throws Exception {
        logIn();
        String userId = server.store().userByPhone(PHONE).userId;
        server.store().addMessage(userId, "300", "商户激活审核通过", "您的商户资料已审核通过。");
        Robolectric.buildActivity(MessageCenterActivity.class).setup();
        runPulls();
        final MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.createIntent(RuntimeEnvironment.getApplication(), "300", null)).setup().get();
        waitUntil("the message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.mAdapter.getItemCount() == 1;
            }
        });
        messages.mRecyclerView.measure(0, 0);
        messages.mRecyclerView.layout(0, 0, 480, 1600);
        // Long-pressing an item's content container opens the activity's long-press dialog.
        // `performLongClick` returning true means a listener handled it.
        assertTrue(messages.mRecyclerView.getChildAt(0).findViewById(R.id.frameLayout_account_message_activity_item_content_container).performLongClick());
        messages.mDialogLongClick.findViewById(R.id.textView_dialog_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the message title and content joined by a newline.
        assertEquals("商户激活审核通过\n您的商户资料已审核通过。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The main looper is idled before the copy-success toast is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(messages.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressPinsMarksReadAndDeletesAMessage() throws Exception {
        logIn();
        String userId = server.store().userByPhone(PHONE).userId;
        server.store().addMessage(userId, "300", "商户激活审核通过", "您的商户资料已审核通过。");
        server.store().addMessage(userId, "300", "资料待补充", "请补充门店照片。");
        Robolectric.buildActivity(MessageCenterActivity.class).setup();
        runPulls();
        final MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.createIntent(RuntimeEnvironment.getApplication(), "300", null)).setup().get();
        waitForMessages(messages, 2, null);
        // The dialog is expected to close as soon as pin is clicked, before the server's answer
        // arrives.
        longPressFirst(messages).findViewById(R.id.textView_dialog_stick_top).performClick();
        assertTrue(!messages.mDialogLongClick.isShowing());
        waitUntil("the pin", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                return messages.getString(R.string.stick_top_success).equals(ShadowToast.getTextOfLatestToast())
                        && messages.mAdapter.getItem(0).isStickTop();
            }
        });

        // The first row's id is taken before marking it read, to check the store afterwards.
        String read = messages.mAdapter.getItem(0).getMsgId();
        longPressFirst(messages).findViewById(R.id.textView_dialog_smash).performClick();
        // After marking read, the list is expected to hold one message, with the smash_succeed
        // toast.
        waitForMessages(messages, 1, messages.getString(R.string.smash_succeed));
        // In the store, only the message marked read has lost its unread flag.
        for (Store.Message m : server.store().messages) {
            assertEquals(!m.msgId.equals(read), m.unread);
        }

        longPressFirst(messages).findViewById(R.id.textView_dialog_delete).performClick();
        waitForMessages(messages, 0, messages.getString(R.string.delete_success));
        assertEquals(View.VISIBLE, messages.mTextViewNoData.getVisibility());
    }

    @Test
    public void pullDownOnTheSessionsFetchesAndEnds() throws Exception {
        final MessageSessionsFragment sessions = centerWithMessages("200", "开卡成功");
        String userId = server.store().userByPhone(PHONE).userId;
        // A type "600" message is added after the first session is listed. The refresh should
        // bring it in as a second session.
        server.store().addMessage(userId, "600", "系统通知", "今晚系统维护。");
        sessions.mRefreshLayout.autoRefresh(true);
        waitUntil("the pull to start", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return runPulls() > 0;
            }
        });
        waitUntil("the system session and the end of the pull", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The indicator closes after its minimum showing time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return sessions.mAdapter.getItemCount() == 2 && !sessions.mRefreshLayout.isRefreshing();
            }
        });
    }

    // ------------------------------------------------------------------------------------------

    private MessageSessionsFragment centerWithMessages(String type, String... titles) throws Exception {
        // Logs in and adds one message per title, all of the given type, using the title as the
        // content too. It then opens the center, runs the pulls and waits for exactly one session.
        logIn();
        String userId = server.store().userByPhone(PHONE).userId;
        for (String title : titles) {
            server.store().addMessage(userId, type, title, title);
        }
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        runPulls();
        final MessageSessionsFragment sessions = (MessageSessionsFragment) center.getSupportFragmentManager()
                .findFragmentByTag(MessageCenterActivity.TAG_MESSAGE_SESSIONS);
        waitUntil("the session", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sessions.mAdapter.getItemCount() == 1;
            }
        });
        return sessions;
    }

    /**
     * The main looper is idled on each check so posted UI work runs. A null toast skips the toast
     * check and compares only the count.
     */
    private void waitForMessages(final MessagesActivity messages, final int count, final String toast) throws Exception {
        waitUntil(count + " messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                return messages.mAdapter.getItemCount() == count
                        && (toast == null || toast.equals(ShadowToast.getTextOfLatestToast()));
            }
        });
    }

    /**
     * Lays the list out so position 0 has a bound row, then long-presses that row's content
     * container. It returns the long-press dialog the press opened.
     */
    private static Dialog longPressFirst(MessagesActivity messages) {
        messages.mRecyclerView.measure(0, 0);
        messages.mRecyclerView.layout(0, 0, 480, 1600);
        assertTrue(messages.mRecyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.frameLayout_account_message_activity_item_content_container).performLongClick());
        return messages.mDialogLongClick;
    }

    /**
     * Re-lays out the list on every call so the holder at position 0 reflects the latest adapter
     * data. The result is null if the list has no rows.
     */
    private static MessageSessionsViewHolder firstRow(MessageSessionsFragment sessions) {
        RecyclerView list = sessions.mRecyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return (MessageSessionsViewHolder) list.findViewHolderForAdapterPosition(0);
    }
}
