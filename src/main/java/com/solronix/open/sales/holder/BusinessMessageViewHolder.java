/*
 * Binds one business message to a list row in one of two layouts and turns taps on it into
 * contract calls. If the first attachment is an image of type "1" with a URL, the row shows the
 * picture with the title as a caption; otherwise it shows the title above the text content.
 * bindEntity stores the message as the tag of the container and the detail link, and the click
 * handlers read it back from there, so binding must come first. Every visibility is set on each
 * bind because recycled rows keep the previous state.
 */
package com.solronix.open.sales.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.MultiMediaEntity;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.TextFormatUtil;
import com.solronix.open.sales.widget.BannerImageView;
import com.solronix.open.sales.widget.FixTouchTextView;

import java.util.List;

public class BusinessMessageViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.textView_business_message_activity_item_date)
    public TextView mTextViewDate;
    @BindView(R.id.linearLayout_business_message_activity_item_container)
    public LinearLayout mLinearLayoutContainer;
    @BindView(R.id.view_business_message_activity_item_title_divider)
    public View mViewTitleDivider;
    @BindView(R.id.textView_business_message_activity_item_title)
    public TextView mTextViewTitle;
    @BindView(R.id.frameLayout_business_message_activity_item_pic_container)
    public FrameLayout mFrameLayoutPicContainer;
    @BindView(R.id.textView_business_message_activity_item_sub_title)
    public TextView mTextViewSubTitle;
    @BindView(R.id.bannerImageView_business_message_activity_item_pic)
    public BannerImageView mBannerImageViewPic;
    @BindView(R.id.view_business_message_activity_item_content_divider)
    public View mViewContentDivider;
    @BindView(R.id.textView_business_message_activity_item_content)
    public FixTouchTextView mTextViewContent;
    @BindView(R.id.textView_business_message_activity_item_detail)
    public TextView mTextViewDetail;
    @BindView(R.id.imageView_business_message_activity_item_new)
    public ImageView mImageViewNew;
    @BindView(R.id.imageView_business_message_activity_item_brand)
    public ImageView mImageViewBrand;

    public MessageContract.View contractView;

    public BusinessMessageViewHolder(View itemView, MessageContract.View view) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.contractView = view;
    }

    public void bindEntity(MessageEntity messageEntity) {
        mLinearLayoutContainer.setTag(messageEntity);
        mTextViewDetail.setTag(messageEntity);
        // Pinned wins over unread: the lock icon shows regardless of unread state, and otherwise
        // the new label shows only while unread.
        if (messageEntity.isStickTop()) {
            mImageViewNew.setVisibility(View.VISIBLE);
            mImageViewNew.setImageResource(R.drawable.centre_ic_user_lock);
        } else if (!messageEntity.isUnread()) {
            mImageViewNew.setVisibility(View.GONE);
        } else {
            mImageViewNew.setVisibility(View.VISIBLE);
            mImageViewNew.setImageResource(R.drawable.message_ic_new_lable);
        }
        // The detail link and the divider above it appear only when the message has a redirect
        // URL, so a visible link always has a URL behind it.
        if (TextUtils.isEmpty(messageEntity.getBody().getRedirectUrl())) {
            mTextViewDetail.setVisibility(View.GONE);
            mViewContentDivider.setVisibility(View.GONE);
        } else {
            mTextViewDetail.setVisibility(View.VISIBLE);
            mViewContentDivider.setVisibility(View.VISIBLE);
        }
        String content = messageEntity.getBody().getContent();
        // Content formatting is keyed by the presenter tag; empty content is cleared to an empty
        // string instead of keeping the recycled text.
        if (!TextUtils.isEmpty(content)) {
            String locator = contractView.getPresenter().getTag();
            TextFormatUtil.format(mImageViewNew.getContext(), mTextViewContent, locator, content);
        } else {
            mTextViewContent.setText("");
        }
        mTextViewDate.setText(DateUtil.formatDate(mImageViewNew.getContext(), messageEntity.getCreateTime()));
        List<MultiMediaEntity> entityList = messageEntity.getBody().getAnnex();
        // Only the first attachment decides the layout; an empty or null list, a type other than
        // "1" or an empty URL all fall through to the text layout below.
        if (entityList != null && entityList.size() > 0) {
            String url = entityList.get(0).getFileUrl();
            // 设置图片
            if (TextUtils.equals(entityList.get(0).getType(), "1") && !TextUtils.isEmpty(url)) {
                // Glide loads through the contract's activity, center-crops the image and caches
                // it on disk with the ALL strategy.
                Glide.with(contractView.getActivity())
                        .load(url)
                        .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(mBannerImageViewPic);
                mFrameLayoutPicContainer.setVisibility(View.VISIBLE);
                mBannerImageViewPic.setVisibility(View.VISIBLE);
                // The image takes the touch stream, so this listener copies the press onto the
                // container: down focuses and presses it, up or cancel clears both. Returning
                // false leaves the event unconsumed, so the image's own handling still runs.
                mBannerImageViewPic.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mLinearLayoutContainer.requestFocus();
                                mLinearLayoutContainer.requestFocusFromTouch();
                                mLinearLayoutContainer.setPressed(true);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                mLinearLayoutContainer.clearFocus();
                                mLinearLayoutContainer.setPressed(false);
                                break;
                        }
                        return false;
                    }
                });
                // 设置标题信息
                mTextViewTitle.setVisibility(View.GONE);
                // In the picture layout the title moves to the caption over the image, and the
                // upper title and its divider are hidden; an empty title hides the caption too.
                mViewTitleDivider.setVisibility(View.GONE);
                String subTitle = messageEntity.getBody().getTitle();
                if (TextUtils.isEmpty(subTitle)) {
                    mTextViewSubTitle.setVisibility(View.GONE);
                } else {
                    mTextViewSubTitle.setText(subTitle);
                    mTextViewSubTitle.setVisibility(View.VISIBLE);
                }
                // Returning here skips the text-layout block, which would otherwise hide the
                // picture just shown.
                return;
            }
        }
        // 设置标题信息
        String title = messageEntity.getBody().getTitle();
        if (TextUtils.isEmpty(title)) {
            mTextViewTitle.setVisibility(View.GONE);
            mViewTitleDivider.setVisibility(View.GONE);
        } else {
            mTextViewTitle.setText(title);
            mTextViewTitle.setVisibility(View.VISIBLE);
            mViewTitleDivider.setVisibility(View.VISIBLE);
        }
        // 设置图片
        mFrameLayoutPicContainer.setVisibility(View.GONE);
        // 设置标题信息
        mTextViewSubTitle.setVisibility(View.GONE);
        // The picture container, caption and image are all hidden so that a recycled picture row
        // does not show its old image.
        mBannerImageViewPic.setVisibility(View.GONE);
    }

    @OnLongClick({R.id.linearLayout_business_message_activity_item_container, 2131296314})
    public boolean onLongClick(View view) {
        // The message is read from the container's tag, not from the pressed view, so a long press
        // on either bound view opens the same dialog.
        Object o = mLinearLayoutContainer.getTag();
        if (null != o && o instanceof MessageEntity) {
            MessageEntity messageEntity = (MessageEntity) o;
            contractView.showLongClickDialog(messageEntity);
            return true;
        }
        return false;
    }

    @OnClick(R.id.textView_business_message_activity_item_detail)
    public void onClick(View view) {
        Object o = view.getTag();
        if (null != o && o instanceof MessageEntity) {
            MessageEntity messageEntity = (MessageEntity) o;
            // The URL is checked again because the tag may hold a message whose URL is empty.
            // Without a title the detail string is used instead; for example, a message with a URL
            // and an empty title calls viewDetail with that string and the URL.
            String url = messageEntity.getBody().getRedirectUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String title = messageEntity.getBody().getTitle();
            if (TextUtils.isEmpty(title)) {
                title = view.getContext().getString(R.string.detail);
            }
            contractView.viewDetail(title, url);
        }
    }
}
