/*
 * Wraps the views of a shared title bar so a screen can fill it in with chained calls. The
 * constructor looks up each view in the activity once and keeps it in a public field. Each setter
 * then works on those fields and, except setRightTextColor, returns this. Some setters keep pairs
 * of slots exclusive: center text and the segment tab hide each other, left text and the left
 * image hide each other, and setting right text through setRightTextWithRes or
 * setRightTextWithIcon hides the right image. Where a setter checks for it, a resource id of 0
 * clears the text or image, and a null listener leaves the earlier click handler in place.
 */
package com.solronix.open.sales.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.widget.SlidingTab;

/**
 * Usage：标题栏布局工具类
 */

public class TitleUtil {
    // 根容器
    public FrameLayout containerLayout;

    // 左侧图片
    public ImageView leftImage;

    // 中间文字
    public TextView centerText;

    // 右侧文字
    public TextView rightText;

    // 右侧图片
    public ImageView rightImage;

    // 中间卡片Tab
    public SlidingTab segmentTab;

    // 左边文字
    public TextView leftText;

    /**
     * Must run after the activity's content view holds the common title layout, because the
     * lookups are by id and no setter checks the view fields for null; a missing view makes the
     * first setter that touches it throw.
     */
    public TitleUtil(Activity activity) {
        containerLayout = (FrameLayout) ButterKnife
            .findById(activity, R.id.frameLayout_common_title_container);
        leftImage = (ImageView) ButterKnife.findById(activity, R.id.imageView_common_title_left);
        centerText = (TextView) ButterKnife.findById(activity, R.id.textView_common_title_center);
        leftText = (TextView) ButterKnife.findById(activity, R.id.textView_common_title_left);
        rightText = (TextView) ButterKnife
            .findById(activity, R.id.textView_common_title_right);
        rightImage = (ImageView) ButterKnife
            .findById(activity, R.id.imageView_common_title_right);
        segmentTab = (SlidingTab) ButterKnife
            .findById(activity, R.id.segmentControl_common_title_center);
    }

    /**
     * Returns the same root view as getContainerView, typed as FrameLayout.
     */
    public FrameLayout getContainer() {
        return containerLayout;
    }

    public TitleUtil setContainerVisibility(int visibility) {
        containerLayout.setVisibility(visibility);
        return this;
    }

    public TitleUtil setContainerBackgroundColor(int color) {
        containerLayout.setBackgroundColor(color);
        return this;
    }

    /**
     * Shows the plain center title and hides the segment tab whatever visibility is passed; a
     * textId of 0 empties the text instead of calling setText with an invalid resource.
     */
    public TitleUtil setCenterText(int visibility, int textId) {
        centerText.setVisibility(visibility);
        segmentTab.setVisibility(View.GONE);
        if (textId != 0) {
            centerText.setText(textId);
        } else {
            centerText.setText("");
        }

        return this;
    }

    /**
     * String variant of setCenterText: a null title is turned into an empty string, so passing
     * null clears the title.
     */
    public TitleUtil setCenterTitle(int visibility, String title) {
        centerText.setVisibility(visibility);
        segmentTab.setVisibility(View.GONE);
        if (title == null) {
            title = "";
        }

        centerText.setText(title);

        return this;
    }

    public TitleUtil setCenterAlpha(float alpha) {
        centerText.setAlpha(alpha);
        return this;
    }

    /**
     * Changes only the text; the visibility of the center text and of the segment tab is left as
     * it is.
     */
    public TitleUtil setCenterTextRes(int textid) {
        if (textid != 0) {
            centerText.setText(textid);
        } else {
            centerText.setText("");
        }

        return this;
    }

    public TitleUtil setCenterVisibility(int visibility) {
        centerText.setVisibility(visibility);
        return this;
    }

    public TitleUtil setSegmentVisibility(int visibility) {
        segmentTab.setVisibility(visibility);
        return this;
    }

    public TitleUtil setSegmentAlpha(float alpha) {
        segmentTab.setAlpha(alpha);
        return this;
    }

    /**
     * Switches the middle slot to the segment tab by hiding the center text; the listener is
     * handed to the tab without a null check.
     */
    public TitleUtil setSegmentTabs(int visibility, SlidingTab.TabClickListener listener) {
        centerText.setVisibility(View.GONE);
        segmentTab.setVisibility(visibility);
        segmentTab.setTabClickListener(listener);
        return this;
    }

    /**
     * Forces the left image visible whatever earlier calls did and hides the left text; res 0
     * removes the image drawable. The listener is set only when non-null, so passing null keeps
     * the old click handler.
     */
    public TitleUtil setLeftImage(int res, View.OnClickListener listener1) {
        leftImage.setVisibility(View.VISIBLE);
        if (res != 0) {
            leftImage.setImageResource(res);
        } else {
            leftImage.setImageDrawable(null);
        }

        leftText.setVisibility(View.GONE);

        if (null != listener1) {
            leftImage.setOnClickListener(listener1);
        }

        return this;
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    /**
     * Same effect as setLeftImageVisibility.
     */
    public TitleUtil setLeftImageShown(int visibility) {
        leftImage.setVisibility(visibility);
        return this;
    }

    public TitleUtil setLeftImageRes(int resid) {
        if (resid != 0) {
            leftImage.setImageResource(resid);
        } else {
            leftImage.setImageDrawable(null);
        }

        return this;
    }

    public TitleUtil setLeftImageVisibility(int visibility) {
        leftImage.setVisibility(visibility);
        return this;
    }

    public TitleUtil setLeftImageAlpha(float alpha) {
        leftImage.setAlpha(alpha);
        return this;
    }

    /**
     * A resid of 0 is ignored, so the current background stays; this method cannot clear it.
     */
    public TitleUtil setLeftImageBackgroundRes(int resid) {
        if (resid != 0) {
            leftImage.setBackgroundResource(resid);
        }

        return this;
    }

    /**
     * A null drawable is ignored and the current background stays, unlike setRightImageBackground,
     * which applies null.
     */
    public TitleUtil setLeftImageBackground(Drawable background) {
        if (background != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                leftImage.setBackground(background);//注意，setBackground为API16以上的方法
            } else {
                leftImage.setBackgroundDrawable(background);//注意，API16以下使用setBackgroundDrawable
            }
        }

        return this;
    }

    public TitleUtil setLeftImageClick(View.OnClickListener listener) {
        if (null != listener) {
            leftImage.setOnClickListener(listener);
        }

        return this;
    }

    /**
     * Shows the left text and hides the left image. A leftIconId of 0 or -1 skips the drawable
     * step, which leaves any icon from an earlier call in place rather than removing it. Any other
     * value is loaded as a drawable resource and placed on the left of the text at its intrinsic
     * size. A textId of 0 empties the text.
     */
    public TitleUtil setLeftText(int visibility, int textId, int leftIconId,
                                 View.OnClickListener listener) {
        leftText.setVisibility(visibility);
        leftImage.setVisibility(View.GONE);

        if (leftIconId != -1 && leftIconId != 0) {
            leftText.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(leftText.getContext(),
                    leftIconId), null, null, null);
        }

        if (textId != 0) {
            leftText.setText(textId);
        } else {
            leftText.setText("");
        }

        if (null != listener) {
            leftText.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Same as setLeftText but takes a string; null or empty text is written as an empty string.
     */
    public TitleUtil setLeftTextWithIcon(int visibility, String text, int leftIconId,
                                 View.OnClickListener listener) {
        leftText.setVisibility(visibility);
        leftImage.setVisibility(View.GONE);
        if (leftIconId != -1 && leftIconId != 0) {
            leftText.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(leftText.getContext(), leftIconId)
                    , null
                    , null
                    , null
            );
        }

        if (!TextUtils.isEmpty(text)) {
            leftText.setText(text);
        } else {
            leftText.setText("");
        }

        if (null != listener) {
            leftText.setOnClickListener(listener);
        }

        return this;
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TitleUtil setLeftTextVisibility(int visibility) {
        leftText.setVisibility(visibility);

        return this;
    }

    public TitleUtil setLeftTextAlpha(float alpha) {
        leftText.setAlpha(alpha);

        return this;
    }

    public TextView getCenterText() {
        return centerText;
    }

    /**
     * Sets only the text; the visibility, icon and listener of the right text are not touched.
     */
    public TitleUtil setRightText(String text) {
        rightText.setText(text);
        return this;
    }

    /**
     * Shows the right text with the given visibility and hides the right image; a textId of 0
     * empties the text, and a null listener keeps the old one.
     */
    public TitleUtil setRightTextWithRes(int visibility, int textId, View.OnClickListener listener) {
        rightText.setVisibility(visibility);
        rightImage.setVisibility(View.GONE);
        if (textId != 0) {
            rightText.setText(textId);
        } else {
            rightText.setText("");
        }

        if (null != listener) {
            rightText.setOnClickListener(listener);
        }

        return this;
    }

    /**
     * Puts the icon in the top slot of the compound drawables, so it sits above the text. Only
     * when an icon is set is the text shrunk to 11 scaled pixels, and nothing here restores the
     * old size later. A rightIconId of 0 or less leaves any earlier icon and text size untouched.
     */
    public TitleUtil setRightTextWithIcon(int visibility, String text, int rightIconId, View.OnClickListener listener) {
        rightText.setVisibility(visibility);
        rightImage.setVisibility(View.GONE);
        if (rightIconId > 0) {
            rightText.setCompoundDrawablesWithIntrinsicBounds(
                    null
                    , ContextCompat.getDrawable(rightText.getContext(), rightIconId)
                    , null
                    , null
            );
            rightText.setTextSize(11);
        }
        rightText.setText(text);

        if (null != listener) {
            rightText.setOnClickListener(listener);
        }

        return this;
    }

    public TitleUtil setRightTextVisibility(int visibility) {
        rightText.setVisibility(visibility);

        return this;
    }

    public TitleUtil setRightTextAlpha(float alpha) {
        rightText.setAlpha(alpha);

        return this;
    }

    /**
     * colorRes is a color resource id resolved through the view's context, not a color value; this
     * setter returns nothing, so it ends a chain.
     */
    public void setRightTextColor(int colorRes) {
        rightText.setTextColor(ContextCompat.getColor(rightText.getContext(), colorRes));
    }

    public TextView getRightText() {
        return rightText;
    }

    /**
     * Does not hide the right text, so both right views can show at once; res 0 clears the image.
     */
    public TitleUtil setRightImage(int visibility, int res, View.OnClickListener listener) {
        rightImage.setVisibility(visibility);
        if (res != 0) {
            rightImage.setImageResource(res);
        } else {
            rightImage.setImageDrawable(null);
        }

        if (null != listener) {
            rightImage.setOnClickListener(listener);
        }

        return this;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public TitleUtil setRightImageVisibility(int visibility) {
        rightImage.setVisibility(visibility);
        return this;
    }

    public TitleUtil setRightImageAlpha(float alpha) {
        rightImage.setAlpha(alpha);
        return this;
    }

    public TitleUtil setRightImageRes(int resid) {
        if (resid != 0) {
            rightImage.setImageResource(resid);
        } else {
            rightImage.setImageDrawable(null);
        }

        return this;
    }

    /**
     * Passes the drawable through without a null check, so null removes the background.
     */
    public TitleUtil setRightImageBackground(Drawable background) {
        if (Build.VERSION.SDK_INT >= 16) {
            rightImage.setBackground(background);//注意，setBackground为API16以上的方法
        } else {
            rightImage.setBackgroundDrawable(background);//注意，API16以下使用setBackgroundDrawable
        }

        return this;
    }

    public TitleUtil setRightImageClick(View.OnClickListener listener) {
        if (null != listener) {
            rightImage.setOnClickListener(listener);
        }

        return this;
    }

    public SlidingTab getSegmentTab() {
        return segmentTab;
    }

    /**
     * Same view as getContainer, typed as a plain View.
     */
    public View getContainerView() {
        return containerLayout;
    }
}
