/*
 * Shows one category of messages in a pull-to-refresh list, working with a MessagesPresenter that
 * it calls for data and that is given this activity as its view. initCreate creates the presenter
 * and parses the launching intent; initViews sets up the refresh layout and calls prepare, which
 * picks the title and adapter for the message type and asks for a first refresh; onNewIntent
 * parses the new intent and runs prepare again. One Handler holds a 60-second fallback that ends a
 * stuck pull-down and a delayed scroll to a message position, and pending work on it is cleared on
 * pause, resume and destroy. A long-press opens one reused dialog whose five buttons toggle
 * stick-to-top, delete, copy, send by SMS or mark read, each reading the message from the clicked
 * view's tag.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.AbsMessageAdapter;
import com.solronix.open.sales.adapter.AccountMessageAdapter;
import com.solronix.open.sales.adapter.BusinessMessageAdapter;
import com.solronix.open.sales.adapter.RechargeMessageAdapter;
import com.solronix.open.sales.adapter.SystemMessageAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.presenter.MessagesPresenter;
import com.solronix.open.sales.utils.AlarmPullUtils;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.ReminderHelper;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

/**
 * description：消息列表<br>
 */
public class MessagesActivity extends AbsBaseActivity<MessageContract.Presenter> implements MessageContract.View {

    @BindView(R.id.recyclerView_messages_activity_content)
    public RecyclerView mRecyclerView;
    @BindView(R.id.textView_messages_activity_no_data)
    public TextView mTextViewNoData;
    @BindView(R.id.smoothRefreshLayout_messages_activity_container)
    public MaterialSmoothRefreshLayout mRefreshLayout;
    @BindView(R.id.frameLayout_messages_activity_container)
    public FrameLayout mFrameLayout;

    public TitleUtil mTitleUtil;
    /**
     * Created with the activity, so it posts to the looper of the thread that constructs it; both
     * the refresh fallback and the delayed scroll run on it.
     */
    public Handler mHandler = new Handler();
    /**
     * Built on the first long-press and kept, so later long-presses rebind it instead of creating
     * a new dialog.
     */
    public Dialog mDialogLongClick;
    /**
     * 延时结束刷新
     */
    public Runnable mDelayFinishRefresh = new Runnable() {
        @Override
        public void run() {
            refreshComplete();
        }
    };

    /**
     * Stays null until prepare matches a known type; appendData and updateData return at once
     * while it is null.
     */
    public AbsMessageAdapter mAdapter;

    /**
     * The extras carry the message type and id; parseIntent reads both back, and prepare()
     * switches on the type.
     */
    public static Intent createIntent(Context context, String msgType, String msgId) {
        Intent tIntent = new Intent(context, MessagesActivity.class);
        tIntent.putExtra("extra_msg_type", msgType);
        tIntent.putExtra("extra_msg_id", msgId);
        return tIntent;
    }

    /**
     * 准备
     */
    private void prepare() {
        // Each message type picks a title and an adapter class. An existing adapter is kept only
        // if it is already that class, so adapter data survives a repeat of the same type. Types
        // "500" and "700" share SystemMessageAdapter with "600". An unmatched type leaves the
        // title and the previous adapter unchanged, which is null on first entry.
        String messageType = mPresenter.getMessageType();
        if ("200".equals(messageType)) {
            //业务消息
            mTitleUtil.setCenterText(0, R.string.business_message);
            if (mAdapter == null || !(mAdapter instanceof BusinessMessageAdapter)) {
                mAdapter = new BusinessMessageAdapter(getLayoutInflater(), this);
            }
        } else if ("600".equals(messageType)) {
            //系统消息
            mTitleUtil.setCenterText(0, R.string.system_message);
            if (mAdapter == null || !(mAdapter instanceof SystemMessageAdapter)) {
                mAdapter = new SystemMessageAdapter(getLayoutInflater(), this);
            }
        }else if("300".equals(messageType)){
            //账号消息
            mTitleUtil.setCenterText(0, R.string.account_message);
            if (mAdapter == null || !(mAdapter instanceof AccountMessageAdapter)) {
                mAdapter = new AccountMessageAdapter(getLayoutInflater(), this);
            }
        } else if ("400".equals(messageType)) {
            //充值消息
            mTitleUtil.setCenterText(0, R.string.recharge_message);
            if (mAdapter == null || !(mAdapter instanceof RechargeMessageAdapter)) {
                mAdapter = new RechargeMessageAdapter(getLayoutInflater(), this);
            }
        } else if ("500".equals(messageType)) {
            //活动消息
            mTitleUtil.setCenterText(0, R.string.activity_message);
            if (mAdapter == null || !(mAdapter instanceof SystemMessageAdapter)) {
                mAdapter = new SystemMessageAdapter(getLayoutInflater(), this);
            }
        } else if ("700".equals(messageType)) {
            //推广消息
            mTitleUtil.setCenterText(0, R.string.popularize_message);
            if (mAdapter == null || !(mAdapter instanceof SystemMessageAdapter)) {
                mAdapter = new SystemMessageAdapter(getLayoutInflater(), this);
            }
        }
        // Reached for matched and unmatched types alike; with a still-null adapter the list has
        // none, and the presenter's refresh results are dropped by the null checks in appendData
        // and updateData.
        mRecyclerView.setAdapter(mAdapter);
        mPresenter.refreshMessages();
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_messages;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The presenter must be created and attached before parseIntent, because prepare() later
        // reads the message type from it.
        mPresenter = new MessagesPresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.parseIntent(getIntent());

        //C007消息
        mPresenter.saveInBackground("C007");
    }

    @Override
    public void initTitle() {
        //头部
        mTitleUtil = new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void initViews() {
        // Passing false turns pull-up loading on, so the listener below also receives load-more
        // events; a loading pass lasts at least 50 ms.
        mRefreshLayout.setDisableLoadMore(false);
        mRefreshLayout.materialStyle();
        mRefreshLayout.setLoadingMinTime(50);
        mRefreshLayout.setEnableSmoothRollbackWhenCompleted(true);
        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {

            @Override
            public void a(boolean isRefresh) {
                // True means a pull-down, false a pull-up load; only the pull-down arms the
                // 60-second fallback, since it is the path that can leave the header spinning.
                if (isRefresh) {
                    //下拉刷新
                    mHandler.postDelayed(mDelayFinishRefresh, 60000L);
                    // A pull-down goes to pullMessages, while prepare starts with refreshMessages.
                    mPresenter.pullMessages();
                } else {
                    //上拉加载更多
                    mPresenter.loadMoreMessages();
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        //准备
        prepare();
    }

    /**
     * 刷新完成
     */
    @Override
    public void refreshComplete() {
        // Removing the fallback first keeps it from firing a second completion after a real one.
        mHandler.removeCallbacks(mDelayFinishRefresh);
        // When no pull-down is active, as after a load-more or when called from onPause, the
        // footer closes with a zero duration, which is then set back to 350 ms.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.refreshComplete();
        } else {
            //不在刷新阶段，则设置动画返回的时间为0
            mRefreshLayout.setDurationToCloseFooter(0);
            mRefreshLayout.refreshComplete();
            // Restored so that a later load-more closes its footer with the usual 350 ms
            // animation.
            mRefreshLayout.setDurationToCloseFooter(350);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance must re-parse the new intent and re-run prepare(), so the title and
        // adapter follow the new message type.
        mPresenter.parseIntent(intent);
        prepare();
    }

    @Override
    public void onPause() {
        super.onPause();
        //关闭刷新
        refreshComplete();
        // Drops every pending runnable, including a delayed scroll, so nothing touches the list
        // while paused.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ReminderHelper.resetCount(getAppContext());
        // Also clears anything left pending from before the pause.
        mHandler.removeCallbacksAndMessages(null);
        AlarmPullUtils.resetAlarm(getAppContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending work so no delayed runnable runs against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void appendData(List<MessageEntity> messages) {
        if (mAdapter == null) {
            return;
        }
        // Views switch only when the list goes from empty to non-empty: with 0 items shown and 3
        // arriving, the placeholder hides, the list shows and becomes the scroll target; with
        // items already shown, the views are left as they are.
        if (mAdapter.getItemCount() == 0 && messages != null && !messages.isEmpty()) {
            //之前是空白的
            mTextViewNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRefreshLayout.setScrollTargetView(mRecyclerView);
        }
        mAdapter.addData(messages);
        refreshComplete();
    }

    @Override
    public void updateData(List<MessageEntity> messages) {
        if (mAdapter == null) {
            return;
        }
        ViewGroup tVg;
        // A null or empty list shows the placeholder and makes the frame layout the scroll target,
        // since the list itself is hidden.
        if (messages == null || messages.isEmpty()) {
            mTextViewNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            tVg = mFrameLayout;
        } else {
            mTextViewNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            tVg = mRecyclerView;
        }
        mRefreshLayout.setScrollTargetView(tVg);
        mAdapter.setData(messages);
        // The launching message's position is scrolled to. The 300 ms delay lets the new data lay
        // out first, and the null checks cover a callback that runs after teardown.
        if (mPresenter.getMessagePosition() > 0) {
            // Only a position above 0 schedules the scroll; with 0 the list stays where setData
            // leaves it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null && mPresenter != null) {
                        mRecyclerView.scrollToPosition(mPresenter.getMessagePosition());
                    }
                }
            }, 300);
        }
        // Also cancels the 60-second fallback and closes the header or footer.
        refreshComplete();
    }

    @Override
    public void viewDetail(String title, String targetUrl) {
        // The presenter's tag is passed along with the title and URL of the message being opened.
        startActivity(CommonWebActivity.createIntent(MessagesActivity.this,
                mPresenter.getTag(), title, targetUrl, true));
    }

    @Override
    public void showLongClickDialog(final MessageEntity entity) {
        // The listeners take their message from v.getTag() rather than from the entity parameter,
        // so the same listeners serve later messages while the tag holds the current one.
        if (mDialogLongClick == null) {
            mDialogLongClick = DialogUtil.createMessageLongClickDialog(this, entity,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageEntity tM = (MessageEntity) v.getTag();
                            // Sends the opposite of the current stick-top flag: a message stuck to
                            // the top is sent false, any other message true.
                            mPresenter.setFavorite(tM.getMsgId(), !tM.isStickTop());
                            mDialogLongClick.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.deleteMessage(((MessageEntity) v.getTag()).getMsgId());
                            mDialogLongClick.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object tTag = v.getTag();
                            if (tTag != null && tTag instanceof MessageEntity) {
                                MessageEntity tM = (MessageEntity) tTag;
                                // The title and a newline come before the content only when the
                                // title is non-empty: title "Hi" and content "x" give "Hi\nx", an
                                // empty title gives "x".
                                String tTitle = TextUtils.isEmpty(tM.getBody().getTitle()) ? "" :
                                        tM.getBody().getTitle() + "\n";
                                String tContent = tM.getBody().getContent();
                                // The clipboard service is looked up through the application
                                // context rather than the activity.
                                ClipboardManager cm = (ClipboardManager) mAppContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setPrimaryClip(ClipData.newPlainText(null, tTitle + tContent));
                                showToast(R.string.copy_success);
                            }
                            mDialogLongClick.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object tTag = v.getTag();
                            if (tTag != null && tTag instanceof MessageEntity) {
                                MessageEntity tM = (MessageEntity) tTag;
                                String tTitle = TextUtils.isEmpty(tM.getBody().getTitle()) ? "" :
                                        tM.getBody().getTitle() + "\n";
                                String tContent = tM.getBody().getContent();
                                // A "smsto:" URI with no number opens an SMS composer without a
                                // recipient, and the "sms_body" extra fills in the text.
                                Uri uri = Uri.parse("smsto:");
                                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                intent.putExtra("sms_body", tTitle + tContent);
                                // Starts the messaging app in a new task instead of on top of this
                                // activity's task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            mDialogLongClick.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current time in milliseconds is sent as the read time.
                            mPresenter.markMessageRead(((MessageEntity) v.getTag()).getMsgId(), System.currentTimeMillis());
                            mDialogLongClick.dismiss();
                        }
                    });
        } else {
            DialogUtil.bindMessageLongClick(mDialogLongClick, entity);
        }
        // A dialog that is already showing is left as it is, so a second long-press only rebinds
        // it.
        if (!mDialogLongClick.isShowing()) {
            mDialogLongClick.show();
        }
    }
}
