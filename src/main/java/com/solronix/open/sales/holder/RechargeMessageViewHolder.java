/*
 * Binds one recharge message to a list row. It sets the badge, the date, the formatted content and
 * a channel icon from the message, and stores the message as the container's tag. The long-click
 * handler reads that tag back and passes the message to the contract view's dialog, so bindMessage
 * must run before a long press can do anything.
 */
package com.solronix.open.sales.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.http.MessageBodyEntity;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.TextFormatUtil;

public class RechargeMessageViewHolder extends RecyclerView.ViewHolder {

    public @BindView(R.id.imageView_recharge_message_activity_item_icon)
    ImageView mImageViewIcon;
    public @BindView(R.id.linearLayout_recharge_message_activity_item_container)
    LinearLayout mLinearLayoutContainer;
    public @BindView(R.id.textView_recharge_message_activity_item_channel)
    TextView mTextViewChannel;
    public @BindView(R.id.textView_recharge_message_activity_item_content)
    TextView mTextViewContent;
    public @BindView(R.id.textView_recharge_message_activity_item_date)
    TextView mTextViewDate;
    public @BindView(R.id.imageView_recharge_message_activity_item_new)
    ImageView mImageViewNew;
    public @BindView(R.id.linearLayout_recharge_message_activity_item_channel_container)
    LinearLayout mLinearLayoutChannelContainer;

    /**
     * Supplies the application context and presenter tag used to format content, and receives
     * long-click requests.
     */
    public MessageContract.View contractView;

    public RechargeMessageViewHolder(View itemView, MessageContract.View contractView) {
        super(itemView);
        // The annotated views have to be bound before bindMessage reads any field.
        ButterKnife.bind(this, itemView);
        this.contractView = contractView;
    }

    public void bindMessage(MessageEntity messageEntity) {
        // A pinned message shows the lock icon even when it is unread. Otherwise an unread message
        // shows the new label and a read one hides the badge. Every branch sets visibility
        // explicitly because recycled rows would otherwise keep the previous message's badge.
        if (messageEntity.isStickTop()) {
            mImageViewNew.setVisibility(View.VISIBLE);
            mImageViewNew.setImageResource(R.drawable.centre_ic_user_lock);
        } else if (!messageEntity.isUnread()) {
            mImageViewNew.setVisibility(View.GONE);
        } else {
            mImageViewNew.setVisibility(View.VISIBLE);
            mImageViewNew.setImageResource(R.drawable.message_ic_new_lable);
        }
        MessageBodyEntity messageBodyEntity = messageEntity.getBody();
        // The date is set before the null-body check, using the icon view's context, so it appears
        // even for messages without a body.
        mTextViewDate.setText(DateUtil.formatMessageTime(mImageViewIcon.getContext(), messageEntity.getCreateTime()));
        // onLongClick reads this tag back. Setting it before the null-body return lets a message
        // without a body still open the long-click dialog.
        mLinearLayoutContainer.setTag(messageEntity);
        // A message without a body gets its badge, date and container tag updated and its content
        // cleared. The icon is skipped.
        if (messageBodyEntity == null) {
            mTextViewContent.setText(null);
            return;
        }
        TextFormatUtil.format(contractView.getAppContext(), mTextViewContent,
                contractView.getPresenter().getTag(), messageBodyEntity.getContent());
        // A type outside the three listed cases, such as "404", leaves the icon with whatever
        // image it already had.
        switch (messageBodyEntity.getType()) {
            /*
             * 支付宝
             */
            case "403":
                mImageViewIcon.setImageResource(R.drawable.icon_message_recharge_alipay);
                break;
            /*
             * 微信
             */
            case "402":
                mImageViewIcon.setImageResource(R.drawable.icon_message_recharge_weixin);
                break;
            /*
             * 账户
             */
            case "401":
                mImageViewIcon.setImageResource(R.drawable.icon_message_recharge_account);
                break;
            default:
                break;
        }
    }

    /**
     * 长按弹出操作对话框
     */
    @OnLongClick(R.id.linearLayout_recharge_message_activity_item_container)
    public boolean onLongClick(View view) {
        // The view here is the container whose tag bindMessage set. Returning true consumes the
        // long press, and false lets it pass on when no message is bound.
        Object queryTag = view.getTag();
        if (queryTag != null && queryTag instanceof MessageEntity) {
            contractView.showLongClickDialog((MessageEntity) queryTag);
            return true;
        }
        return false;
    }
}
