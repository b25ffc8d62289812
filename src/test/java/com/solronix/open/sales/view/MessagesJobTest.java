package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.SignedInTestBase;
import com.solronix.open.sales.holder.MessageSessionsViewHolder;
import com.solronix.open.sales.view.fragment.MessageSessionsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class MessagesJobTest extends SignedInTestBase {

    @Test
    public void newMessageIsPulledIntoItsSessionAndOpened() throws Exception {
        logIn();
        String userId = server.store().userByPhone(PHONE).userId;
        server.store().addMessage(userId, "200", "开卡成功", "号码 13900000001 已开通。");

        final MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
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
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        MessageSessionsViewHolder row = (MessageSessionsViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(center.getString(R.string.business_message) + "(1)", row.mTextViewTitle.getText().toString());
        assertEquals("1", row.mTextViewUnreadCount.getText().toString());
        assertEquals(View.VISIBLE, row.mTextViewUnreadCount.getVisibility());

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
}
