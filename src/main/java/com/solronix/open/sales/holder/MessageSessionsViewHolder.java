/*
 * Binds one message-center session to a row and turns taps into navigation or an action dialog.
 * bindEntity sets the background, icon, title with count, preview, date and unread badge, then
 * stores the session as the container's tag. onClick and onLongClick read that tag back: the first
 * opens MessagesActivity for the session's message type, and the second asks the contract view to
 * show the session's action dialog.
 */
package com.solronix.open.sales.holder;

import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageCenterContract;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.view.MessagesActivity;

public class MessageSessionsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imageView_messages_fragment_item_icon)
    public ImageView mImageViewIcon;
    @BindView(R.id.textView_messages_fragment_item_title)
    public TextView mTextViewTitle;
    @BindView(R.id.textView_messages_fragment_item_content)
    public TextView mTextViewContent;
    @BindView(R.id.textView_messages_fragment_item_date)
    public TextView mTextViewDate;
    @BindView(R.id.textView_messages_fragment_item_unread_count)
    public TextView mTextViewUnreadCount;
    @BindView(R.id.constraintLayout_messages_fragment_item_container)
    public ConstraintLayout mLayoutContainer;

    public MessageCenterContract.View contractView;

    public MessageSessionsViewHolder(View itemView, MessageCenterContract.View view) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.contractView = view;
    }

    public void bindEntity(MessageSessionEntity messageSessionEntity) {
        // Pinned sessions get a flat tinted color and others get the white selector drawable. The
        // background is reset on each bind, so an unpinned recycled row drops the tint.
        if (messageSessionEntity.isStickTop()) {
            mLayoutContainer.setBackgroundColor(ContextCompat.getColor(mLayoutContainer.getContext(),
                    R.color.alphaDarkSeaGreen));
        } else {
            mLayoutContainer.setBackgroundResource(R.drawable.selector_bg_white);
        }
        // Each type code picks an icon and a title string followed by the count in parentheses;
        // for example, code "300" with count 5 shows the account-message string then "(5)". A code
        // not listed matches no case, so the icon and title stay as the last bind left them.
        switch (messageSessionEntity.getMsgType()) {
            case "300":
                mImageViewIcon.setImageResource(R.drawable.message_ic_account);
                mTextViewTitle.setText(mTextViewTitle.getContext().getString(R.string.account_message) + "("
                        + messageSessionEntity.getCount() + ")");
                break;
            case "700":
                mImageViewIcon.setImageResource(R.drawable.icon_message_tuiguang);
                mTextViewTitle.setText(mImageViewIcon.getContext().getString(R.string.popularize_message) + "("
                        + messageSessionEntity.getCount() + ")");
                break;
            case "200":
                mImageViewIcon.setImageResource(R.drawable.message_ic_operation);
                mTextViewTitle.setText(mTextViewTitle.getContext().getString(R.string.business_message) + "("
                        + messageSessionEntity.getCount() + ")");
                break;
            case "500":
                mImageViewIcon.setImageResource(R.drawable.icon_message_promotions);
                mTextViewTitle.setText(mImageViewIcon.getContext().getString(R.string.activity_message) + "("
                        + messageSessionEntity.getCount() + ")");
                break;
            case "400":
                mImageViewIcon.setImageResource(R.drawable.icon_message_recharge);
                mTextViewTitle.setText(mImageViewIcon.getContext().getString(R.string.recharge_message) + "("
                        + messageSessionEntity.getCount() + ")");
                break;
            case "600":
                mImageViewIcon.setImageResource(R.drawable.message_ic_system);
                mTextViewTitle.setText(mImageViewIcon.getContext().getString(R.string.system_message) + "("
                        + messageSessionEntity.getCount() + ")");
                break;
        }
        mTextViewContent.setText(messageSessionEntity.getBody());
        mTextViewDate.setText(DateUtil.formatDate(mImageViewIcon.getContext(), messageSessionEntity.getCreateTime()));
        // The badge shows the unread number only when it is positive; zero or a negative count
        // hides it.
        if (messageSessionEntity.getUnread() > 0) {
            mTextViewUnreadCount.setVisibility(View.VISIBLE);
            mTextViewUnreadCount.setText(String.valueOf(messageSessionEntity.getUnread()));
        } else {
            mTextViewUnreadCount.setVisibility(View.GONE);
        }
        // The tag is set last, after all fields, and both handlers rely on it to find the session.
        mLayoutContainer.setTag(messageSessionEntity);
    }

    @OnClick(R.id.constraintLayout_messages_fragment_item_container)
    public void onClick(View view) {
        Object o = view.getTag();
        // instanceof is false for a null tag, so a row that was never bound does nothing. The
        // intent is built from the row's context with the message type and a null third argument,
        // and it is started from the contract's activity.
        if (o instanceof MessageSessionEntity) {
            MessageSessionEntity entity = (MessageSessionEntity) view.getTag();
            contractView.getActivity()
                    .startActivity(MessagesActivity.createIntent(view.getContext(),
                            entity.getMsgType(), null));
        }
    }

    @OnLongClick(R.id.constraintLayout_messages_fragment_item_container)
    public boolean onLongClick(View view) {
        Object o = view.getTag();
        // Returning true consumes the long press so the tap handler does not also fire; a tag that
        // is not a session returns false.
        if (o instanceof MessageSessionEntity) {
            MessageSessionEntity entity = (MessageSessionEntity) view.getTag();
            contractView.showMessageSessionActionDialog(entity);
            return true;
        }
        return false;
    }
}
