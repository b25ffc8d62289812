package com.solronix.open.sales.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.MessageCenterContract;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.presenter.MessageCenterPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.view.fragment.MessageSessionsFragment;

/**
 * 消息中心：hosts the message session list (MessageSessionsFragment), which shares this screen's
 * presenter. A long press on a session opens the stick-top / delete menu here.
 */
public class MessageCenterActivity extends AbsBaseActivity<MessageCenterContract.Presenter>
        implements MessageCenterContract.View {

    /**
     * Tag of the session list fragment, so a fragment the system restored is found again.
     */
    public static final String TAG_MESSAGE_SESSIONS = "message_sessions";

    public Dialog mDialogLongClick;

    @Override
    public int initContentResId() {
        return R.layout.activity_message_center;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        mPresenter = new MessageCenterPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new MessageCenterActivity$BackClickListener(this))
                .setCenterTitle(0, "消息中心");
    }

    @Override
    public void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_MESSAGE_SESSIONS);
        // The presenter is set before the fragment builds its views, since its initData reads the
        // view from the presenter.
        if (fragment instanceof MessageSessionsFragment) {
            ((MessageSessionsFragment) fragment).setPresenter(mPresenter);
        } else {
            MessageSessionsFragment sessionsFragment = new MessageSessionsFragment();
            sessionsFragment.setPresenter(mPresenter);
            fragmentManager.beginTransaction()
                    .add(R.id.frameLayout_message_center_activity_content_container, sessionsFragment, TAG_MESSAGE_SESSIONS)
                    .commitNowAllowingStateLoss();
        }
    }

    @Override
    public void showMessageSessionActionDialog(MessageSessionEntity messageSession) {
        // Built once; later calls only rebind the labels and tags, so the listeners read the
        // session from the clicked view's tag instead of capturing it.
        if (mDialogLongClick == null) {
            mDialogLongClick = DialogUtil.createMessageSessionLongClickDialog(this, messageSession,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object tag = v.getTag();
                            if (tag instanceof MessageSessionEntity) {
                                MessageSessionEntity session = (MessageSessionEntity) tag;
                                // A pinned session is unpinned, any other one pinned.
                                mPresenter.setTop(session.getMsgType(), !session.isStickTop());
                            }
                            mDialogLongClick.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object tag = v.getTag();
                            if (tag instanceof MessageSessionEntity) {
                                mPresenter.deleteSession(((MessageSessionEntity) tag).getMsgType());
                            }
                            mDialogLongClick.dismiss();
                        }
                    });
        } else {
            DialogUtil.bindMessageSessionLongClick(mDialogLongClick, messageSession);
        }
        if (!mDialogLongClick.isShowing()) {
            mDialogLongClick.show();
        }
    }
}
