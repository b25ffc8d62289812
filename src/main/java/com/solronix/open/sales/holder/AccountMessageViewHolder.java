/*
 * Binds one account message to a list row and routes a long press on its content back to the
 * message screen. bindEntity must run before any long press, since it stores the message as the
 * tag of the content views and onLongClick reads it back from the pressed view's tag. The badge,
 * text and date are all recomputed on every bind, so a recycled row carries nothing over.
 */
package com.solronix.open.sales.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.TextFormatUtil;
import com.solronix.open.sales.widget.FixTouchTextView;

public class AccountMessageViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.textView_account_message_activity_item_date)
    public TextView mTextViewDate;
    @BindView(R.id.frameLayout_account_message_activity_item_content_container)
    public FrameLayout mFrameLayoutContentContainer;
    @BindView(R.id.textView_account_message_activity_item_content)
    public FixTouchTextView mTextViewContent;
    @BindView(R.id.imageView_account_message_activity_item_new)
    public ImageView mImageViewNew;

    public MessageContract.View contractView;

    public AccountMessageViewHolder(View itemView, MessageContract.View view) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.contractView = view;
    }

    /**
     * The badge has three states, checked in order: a pinned message always shows the lock icon,
     * even when unread; otherwise a read message hides the badge and an unread one shows the new
     * label.
     */
    public void bindEntity(MessageEntity messageEntity) {
        mTextViewContent.setTag(messageEntity);
        mFrameLayoutContentContainer.setTag(messageEntity);
        if (messageEntity.isStickTop()) {
            mImageViewNew.setVisibility(View.VISIBLE);
            mImageViewNew.setImageResource(R.drawable.centre_ic_user_lock);
        } else if (!messageEntity.isUnread()) {
            mImageViewNew.setVisibility(View.GONE);
        } else {
            mImageViewNew.setVisibility(View.VISIBLE);
            mImageViewNew.setImageResource(R.drawable.message_ic_new_lable);
        }
        String content = messageEntity.getBody().getContent();
        // Non-empty content goes through TextFormatUtil with the presenter's tag as locator; empty
        // or null content is passed straight to setText, so the previous row's text is replaced.
        if (!TextUtils.isEmpty(content)) {
            String locator = contractView.getPresenter().getTag();
            TextFormatUtil.format(mImageViewNew.getContext(), mTextViewContent, locator, content);
        } else {
            mTextViewContent.setText(content);
        }
        mTextViewDate.setText(DateUtil.formatDate(mImageViewNew.getContext(), messageEntity.getCreateTime()));
    }

    @OnLongClick(R.id.frameLayout_account_message_activity_item_content_container)
    public boolean onLongClick(View view) {
        Object o = view.getTag();
        // Returning true consumes the long press only when the tag holds a message; otherwise
        // false lets the event go on.
        if (null != o && o instanceof MessageEntity) {
            MessageEntity messageEntity = (MessageEntity) o;
            contractView.showLongClickDialog(messageEntity);
            return true;
        }
        return false;
    }
}
