/*
 * A FrameLayout footer for SmoothRefreshLayout that inflates an arrow image and a title text. When
 * the current offset crosses the threshold between the last and current values, with indicator.t()
 * true and status 2, it swaps the title between a swipe prompt and a release prompt and turns the
 * arrow by 180 degrees. The two rotations each run for 200 ms and hold their end angle. Two
 * callbacks clear the arrow's animation, and detaching cancels both rotations.
 */
package com.solronix.open.sales.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronix.open.sales.R;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.indicator.IIndicator;

public class CustomLoadDetailFooter extends FrameLayout implements IRefreshView {
    public ImageView arrowImage;
    public TextView titleText;

    /**
     * Turns the arrow from 0 to -180 degrees about its own centre.
     */
    public RotateAnimation rotateUpAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    public RotateAnimation rotateDownAnimation;

    public CustomLoadDetailFooter(@NonNull Context context) {
        this(context, null);
    }

    public CustomLoadDetailFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLoadDetailFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(200);
        // Fill-after keeps the arrow at the end angle; without it the arrow would snap back once
        // the 200 ms are over.
        rotateUpAnimation.setFillAfter(true);

        // The reverse turn, from -180 back to 0, returns the arrow from its flipped orientation.
        rotateDownAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);

        // Inflating with this as root adds the layout's children directly to this FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_load_detail_footer, this);
        arrowImage = view.findViewById(R.id.imageView_load_detail_footer_rotation);
        titleText = view.findViewById(R.id.textView_load_detail_footer_title);
    }

    @Override
    public void a(SmoothRefreshLayout layout) {
        // Clearing drops any held rotation, so the arrow goes back to its unrotated state.
        arrowImage.clearAnimation();
    }

    @Override
    public void b(SmoothRefreshLayout layout) {
        arrowImage.clearAnimation();
    }

    @Override
    public void a(SmoothRefreshLayout layout, boolean isComplete) {

    }

    @Override
    public void a(SmoothRefreshLayout layout, IIndicator indicator) {

    }

    @Override
    public void b(SmoothRefreshLayout layout, IIndicator indicator) {

    }

    @Override
    public void b(SmoothRefreshLayout layout, byte status, IIndicator indicator) {

    }

    @Override
    public void a(SmoothRefreshLayout layout, byte status, IIndicator indicator) {
        //移动偏移量的判断阈值
        final int threshold = indicator.r();
        final int footerCurrentOffset = indicator.k();
        final int lastOffset = indicator.H();
        //偏移量从阈值以上回到阈值以下，更新提示文字并进行箭头动画
        if (footerCurrentOffset < threshold && lastOffset >= threshold) {
            if (indicator.t() && status == 2) {
                titleText.setText(R.string.swipe_to_go_home_view);
                // Clearing first discards a half-finished opposite turn before the new one starts.
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateDownAnimation);
            }
            //偏移量超过阈值，更新提示文字并进行箭头动画
        } else if (footerCurrentOffset > threshold && lastOffset <= threshold) {
            if (indicator.t() && status == 2) {
                titleText.setText(R.string.release_to_go_home_view);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnimation);
            }
        }
    }

    @Override
    public int getStyle() {
        return 0;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public int getCustomHeight() {
        return 0;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rotateUpAnimation.cancel();
        rotateDownAnimation.cancel();
    }
}
