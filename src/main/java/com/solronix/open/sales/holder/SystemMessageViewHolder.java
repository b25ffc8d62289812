/*
 * Binds a system message to a list row that has two layouts. When the first attachment is an
 * image, a picture is shown and the title moves into a subtitle. Otherwise a plain title and
 * divider are shown and every picture view is hidden. The message is stored as the tag of both the
 * container and the detail button, and the click and long-click handlers read it back to open the
 * redirect URL or ask the contract view for the action dialog. A touch listener on the picture
 * mirrors its pressed state onto the container.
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

public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
    public @BindView(R.id.textView_system_message_activity_item_title)
    TextView mTextViewTitle;
    public @BindView(R.id.view_system_message_activity_item_title_divider)
    View mViewTitleDivider;
    public @BindView(R.id.textView_system_message_activity_item_content)
    FixTouchTextView mTextViewContent;
    public @BindView(R.id.view_system_message_activity_item_content_divider)
    View mViewContentDivider;
    public @BindView(R.id.textView_system_message_activity_item_detail)
    TextView mTextViewDetail;
    public @BindView(R.id.textView_system_message_activity_item_date)
    TextView mTextViewDate;
    public @BindView(R.id.imageView_system_message_activity_item_new)
    ImageView mImageViewNew;
    public @BindView(R.id.linearLayout_system_message_activity_item_container)
    LinearLayout mLinearLayoutContainer;
    public @BindView(R.id.textView_system_message_activity_item_sub_title)
    TextView mTextViewSubTitle;
    public @BindView(R.id.bannerImageView_system_message_activity_item_pic)
    BannerImageView mProportionImageViewPic;
    public @BindView(R.id.view_system_message_activity_item_pic_divider)
    View mViewPicDivider;
    /**
     * Provides the presenter tag, the activity used by Glide, and the detail and dialog callbacks.
     */
    public MessageContract.View contractView;
    public @BindView(R.id.frameLayout_system_message_activity_item_pic_container)
    FrameLayout mFrameLayoutPicContainer;

    public SystemMessageViewHolder(View itemView, MessageContract.View contractView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.contractView = contractView;
    }

    public void bindMessage(MessageEntity messageEntity) {
        // Both tags are set on every bind because onLongClick reads the container's tag and
        // onClick reads the detail button's tag.
        mLinearLayoutContainer.setTag(messageEntity);
        /*
         * 跳转按钮
         */
        mTextViewDetail.setTag(messageEntity);
        // A pinned message shows the lock icon ahead of the unread label, and a read one hides the
        // badge. Each branch sets visibility so a recycled row does not keep an old badge.
        if (messageEntity.isStickTop()) {
            mImageViewNew.setVisibility(View.VISIBLE);
            mImageViewNew.setImageResource(R.drawable.centre_ic_user_lock);
        } else if (!messageEntity.isUnread()) {
            mImageViewNew.setVisibility(View.GONE);
        } else {
            mImageViewNew.setVisibility(View.VISIBLE);
            mImageViewNew.setImageResource(R.drawable.message_ic_new_lable);
        }
        /*
         * 检查是否有跳转链接
         */
        if (TextUtils.isEmpty(messageEntity.getBody().getRedirectUrl())) {
            mTextViewDetail.setVisibility(View.GONE);
            // 内容分割线
            mViewContentDivider.setVisibility(View.GONE);
        } else {
            mTextViewDetail.setVisibility(View.VISIBLE);
            mViewContentDivider.setVisibility(View.VISIBLE);
        }
        /*
         * 内容部分
         */
        String content = messageEntity.getBody().getContent();
        // Empty content is set to "" instead of being formatted, which clears text left over from
        // a recycled row.
        if (!TextUtils.isEmpty(content)) {
            TextFormatUtil.format(mImageViewNew.getContext(), mTextViewContent, contractView.getPresenter().getTag(), content);
        } else {
            mTextViewContent.setText("");
        }
        /*
         * 时间
         */
        mTextViewDate.setText(DateUtil.formatMessageTime(mImageViewNew.getContext(), messageEntity.getCreateTime()));
        /*
         * 图片部分
         */
        List<MultiMediaEntity> annex = messageEntity.getBody().getAnnex();
        // Only the first attachment is examined. The picture layout is used only when its type is
        // "1" and its URL is non-empty, so an attachment of type "2" falls through to the plain
        // title layout.
        if (annex != null && annex.size() > 0) {
            String fileUrl = annex.get(0).getFileUrl();
            if (TextUtils.equals(annex.get(0).getType(), "1") && !TextUtils.isEmpty(fileUrl)) {
                // Glide loads the image with the contract view's activity, caches it at every disk
                // level and center-crops it into the banner view.
                Glide.with(contractView.getActivity())
                        .load(fileUrl)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop())
                        .into(mProportionImageViewPic);
                mFrameLayoutPicContainer.setVisibility(View.VISIBLE);
                mProportionImageViewPic.setVisibility(View.VISIBLE);
                mViewPicDivider.setVisibility(View.VISIBLE);
                // Each bind installs a new listener that replaces the previous one. Pressed and
                // focus state are copied to the container so the whole row highlights. Returning
                // false leaves the picture free to receive its own long click.
                mProportionImageViewPic.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mLinearLayoutContainer.requestFocus();  //获取焦点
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
                /*
                 * 隐藏部分
                 */
                mTextViewTitle.setVisibility(View.GONE);
                mViewTitleDivider.setVisibility(View.GONE);
                String title = messageEntity.getBody().getTitle();
                if (TextUtils.isEmpty(title)) {
                    mTextViewSubTitle.setVisibility(View.GONE);
                } else {
                    mTextViewSubTitle.setText(title);
                    mTextViewSubTitle.setVisibility(View.VISIBLE);
                }
                // Returning here keeps the plain-layout code below from hiding the picture that
                // was just shown.
                return;
            }
        }
        // This is the plain layout, reached when there is no attachment or the first attachment is
        // not a usable image.
        String title = messageEntity.getBody().getTitle();
        if (TextUtils.isEmpty(title)) {
            mTextViewTitle.setVisibility(View.GONE);
            mViewTitleDivider.setVisibility(View.GONE);
        } else {
            mTextViewTitle.setText(title);
            mTextViewTitle.setVisibility(View.VISIBLE);
            mViewTitleDivider.setVisibility(View.VISIBLE);
        }
        // The picture views and subtitle are hidden explicitly because a recycled row may still
        // show them from a picture message.
        mFrameLayoutPicContainer.setVisibility(View.GONE);
        mTextViewSubTitle.setVisibility(View.GONE);
        mProportionImageViewPic.setVisibility(View.GONE);
        mViewPicDivider.setVisibility(View.GONE);
    }

    /**
     * 点击查看详情页
     */
    @OnClick(R.id.textView_system_message_activity_item_detail)
    public void onClick(View view) {
        // The handler stops on a missing tag or an empty URL. An empty title falls back to the
        // detail string resource before viewDetail opens the page.
        Object queryTag = view.getTag();
        if (queryTag == null) return;
        if (queryTag instanceof MessageEntity) {
            MessageEntity entity = (MessageEntity) queryTag;
            String url = entity.getBody().getRedirectUrl();
            if (TextUtils.isEmpty(url)) return;
            String title = entity.getBody().getTitle();
            if (TextUtils.isEmpty(title)) {
                title = view.getContext().getString(R.string.detail);
            }
            contractView.viewDetail(title, url);
        }
    }

    /**
     * 长按弹出操作对话框
     */
    @OnLongClick({R.id.bannerImageView_system_message_activity_item_pic, R.id.linearLayout_system_message_activity_item_container})
    public boolean onLongClick(View view) {
        // The container's tag is read whichever of the two bound views was pressed, so a long
        // press on the picture also finds the message. Returning true consumes the press.
        Object queryTag = mLinearLayoutContainer.getTag();
        if (queryTag != null && queryTag instanceof MessageEntity) {
            contractView.showLongClickDialog((MessageEntity) queryTag);
            return true;
        }
        return false;
    }
}
