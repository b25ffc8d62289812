// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl 1.6.x core), which no registry serves.
// A FrameLayout whose content can be pulled: down (sideways from the left when horizontal) past
// the header's size to refresh, up (from the right) past the footer's size to load more, while the
// content cannot scroll further that way. Once released past that size the OnRefreshListener hears
// a(true) for a refresh or a(false) for a load-more; refreshComplete() closes the pull again,
// no sooner than the loading minimum time after it began. Over-scroll bounce is not drawn.
package me.dkzwm.widget.srl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.indicator.DefaultIndicator;
import me.dkzwm.widget.srl.utils.PixelUtl;

public class SmoothRefreshLayout extends FrameLayout {

    public static final byte SR_STATUS_INIT = 1;
    public static final byte SR_STATUS_PREPARE = 2;
    public static final byte SR_STATUS_REFRESHING = 3;
    public static final byte SR_STATUS_LOADING_MORE = 4;
    public static final byte SR_STATUS_COMPLETE = 5;

    /** The finger moves this many times farther than the content. */
    private static final float RESISTANCE = 1.65f;
    private static final int DEFAULT_OFFSET_DP = 64;
    private static final int DURATION_TO_REFRESH_POSITION = 200;

    private final DefaultIndicator indicator = new DefaultIndicator();
    private final int touchSlop;

    private View header;
    private IRefreshView headerRefreshView;
    private View footer;
    private IRefreshView footerRefreshView;
    private View scrollTarget;
    private OnRefreshListener listener;

    private byte status = SR_STATUS_INIT;
    /** true while the pull is a refresh (towards the header), false while it is a load-more. */
    private boolean towardsHeader = true;
    private boolean dragging;
    private float downX, downY, lastX, lastY;
    private ValueAnimator animator;
    private long refreshStart;

    private boolean disableRefresh;
    private boolean disableLoadMore;
    private boolean enableOverScroll = true;
    private boolean keepRefreshView;
    private boolean nextPtrAtOnce;
    private boolean pinContentView;
    private boolean pinRefreshViewWhileLoading;
    private boolean smoothRollbackWhenCompleted;
    private float maxMoveRatio;
    private long loadingMinTime = 500;
    private int durationToCloseHeader = 500;
    private int durationToCloseFooter = 500;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether the layout is pulled sideways instead of up and down. */
    protected boolean isHorizontal() {
        return false;
    }

    // ---------------------------------------------------------------- settings

    public <T extends OnRefreshListener> void setOnRefreshListener(T listener) {
        this.listener = listener;
    }

    public void setFooterView(IRefreshView footerView) {
        // The view's getType() is not checked here, while the library rejects a footer view whose
        // type is not TYPE_FOOTER.
        setRefreshView(footerView.getView(), false, footerView);
    }

    protected View getHeaderView() {
        return header;
    }

    protected View getFooterView() {
        return footer;
    }

    protected void setRefreshView(View view, boolean asHeader, IRefreshView refreshView) {
        View old = asHeader ? header : footer;
        if (old != null) {
            removeView(old);
        }
        // getStyle() of the refresh view is never read, so every header and footer is placed and
        // moved as STYLE_DEFAULT; the library lays out its other styles, such as the scaling ones,
        // in other ways.
        int gravity = isHorizontal()
                ? (asHeader ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL
                : (asHeader ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        LayoutParams params = isHorizontal()
                ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        addView(view, params);
        if (asHeader) {
            header = view;
            headerRefreshView = refreshView;
        } else {
            footer = view;
            footerRefreshView = refreshView;
        }
        applyOffset();
    }

    public void setScrollTargetView(View view) {
        scrollTarget = view;
    }

    public void setDisableRefresh(boolean disable) {
        disableRefresh = disable;
    }

    public void setDisableLoadMore(boolean disable) {
        disableLoadMore = disable;
    }

    /** Over-scroll bounce is not drawn by this stand-in; the setting is kept. */
    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    /** While refreshing, the header (or footer) stays in view at the size a pull must reach. */
    public void setEnableKeepRefreshView(boolean enable) {
        keepRefreshView = enable;
    }

    /** A new pull may start while the last one is still closing. */
    public void setEnableNextPtrAtOnce(boolean enable) {
        nextPtrAtOnce = enable;
    }

    /** The content stays where it is; only the header or footer moves. */
    public void setEnablePinContentView(boolean enable) {
        pinContentView = enable;
    }

    /** While refreshing, the header (or footer) stays in view, as with setEnableKeepRefreshView. */
    public void setEnablePinRefreshViewWhileLoading(boolean enable) {
        pinRefreshViewWhileLoading = enable;
    }

    /** On completion the pull closes slowing down towards the end instead of at an even pace. */
    public void setEnableSmoothRollbackWhenCompleted(boolean enable) {
        smoothRollbackWhenCompleted = enable;
    }

    /** How far a pull may go, as a multiple of the header's (footer's) size; 0 for no limit. */
    public void setMaxMoveRatio(float ratio) {
        maxMoveRatio = ratio;
    }

    public void setLoadingMinTime(long time) {
        loadingMinTime = time;
    }

    public void setDurationToClose(int duration) {
        durationToCloseHeader = duration;
        durationToCloseFooter = duration;
    }

    public void setDurationToCloseFooter(int duration) {
        durationToCloseFooter = duration;
    }

    // ---------------------------------------------------------------- state

    public boolean isRefreshing() {
        return status == SR_STATUS_REFRESHING;
    }

    public void autoRefresh(boolean atOnce) {
        if (status != SR_STATUS_INIT || disableRefresh) {
            return;
        }
        beginPull(true);
        startRefreshing(atOnce);
    }

    public void refreshComplete() {
        if (status != SR_STATUS_REFRESHING && status != SR_STATUS_LOADING_MORE) {
            return;
        }
        final int duration = towardsHeader ? durationToCloseHeader : durationToCloseFooter;
        long wait = loadingMinTime - (SystemClock.uptimeMillis() - refreshStart);
        Runnable complete = new Runnable() {
            @Override
            public void run() {
                if (status != SR_STATUS_REFRESHING && status != SR_STATUS_LOADING_MORE) {
                    return;
                }
                status = SR_STATUS_COMPLETE;
                IRefreshView view = activeRefreshView();
                if (view != null) {
                    view.a(SmoothRefreshLayout.this, true);
                }
                animateTo(0, duration, new Runnable() {
                    @Override
                    public void run() {
                        reset();
                    }
                });
            }
        };
        if (wait > 0) {
            postDelayed(complete, wait);
        } else {
            complete.run();
        }
    }

    private void reset() {
        status = SR_STATUS_INIT;
        IRefreshView view = activeRefreshView();
        if (view != null) {
            view.a(this);
        }
    }

    private void beginPull(boolean refresh) {
        stopAnimator();
        towardsHeader = refresh;
        indicator.threshold = threshold();
        status = SR_STATUS_PREPARE;
        IRefreshView view = activeRefreshView();
        if (view != null) {
            view.b(this);
        }
    }

    private void startRefreshing(boolean notifyNow) {
        status = towardsHeader ? SR_STATUS_REFRESHING : SR_STATUS_LOADING_MORE;
        refreshStart = SystemClock.uptimeMillis();
        IRefreshView view = activeRefreshView();
        if (view != null) {
            view.b(this, indicator);
        }
        final boolean refresh = towardsHeader;
        int target = keepRefreshView || pinRefreshViewWhileLoading ? indicator.threshold : 0;
        animateTo(target, DURATION_TO_REFRESH_POSITION, notifyNow ? null : new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(refresh);
                }
            }
        });
        if (notifyNow && listener != null) {
            listener.a(refresh);
        }
    }

    private void release() {
        IRefreshView view = activeRefreshView();
        if (view != null) {
            view.a(this, indicator);
        }
        if (indicator.current >= indicator.threshold && indicator.threshold > 0) {
            startRefreshing(true);
        } else {
            animateTo(0, DURATION_TO_REFRESH_POSITION, new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            });
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                indicator.touched = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (mayStartPull(ev)) {
                        dragging = true;
                        lastX = ev.getX();
                        lastY = ev.getY();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                }
                float delta = isHorizontal() ? ev.getX() - lastX : ev.getY() - lastY;
                lastX = ev.getX();
                lastY = ev.getY();
                int offset = indicator.current + Math.round((towardsHeader ? delta : -delta) / RESISTANCE);
                int max = maxMoveRatio > 0 ? Math.round(indicator.threshold * maxMoveRatio) : Integer.MAX_VALUE;
                moveTo(Math.max(0, Math.min(max, offset)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator.touched = false;
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
            // Second fingers (pointer down and pointer up) are not followed here, while the
            // library tracks which pointer leads the pull when another finger joins or leaves.
            default:
                break;
        }
    }

    private boolean mayStartPull(MotionEvent ev) {
        if (status != SR_STATUS_INIT && !(status == SR_STATUS_COMPLETE && nextPtrAtOnce)) {
            return false;
        }
        float along = isHorizontal() ? ev.getX() - downX : ev.getY() - downY;
        float across = isHorizontal() ? ev.getY() - downY : ev.getX() - downX;
        if (Math.abs(along) <= touchSlop || Math.abs(along) <= Math.abs(across)) {
            return false;
        }
        View target = scrollTarget();
        if (along > 0 && !disableRefresh && !canScroll(target, -1)) {
            beginPull(true);
            return true;
        }
        if (along < 0 && !disableLoadMore && !canScroll(target, 1)) {
            beginPull(false);
            return true;
        }
        return false;
    }

    private boolean canScroll(View target, int direction) {
        if (target == null) {
            return false;
        }
        return isHorizontal() ? target.canScrollHorizontally(direction) : target.canScrollVertically(direction);
    }

    private View scrollTarget() {
        if (scrollTarget != null) {
            return scrollTarget;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer && child.getVisibility() == VISIBLE) {
                return child;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- moving

    private IRefreshView activeRefreshView() {
        return towardsHeader ? headerRefreshView : footerRefreshView;
    }

    private int threshold() {
        IRefreshView refreshView = activeRefreshView();
        if (refreshView != null && refreshView.getCustomHeight() > 0) {
            return refreshView.getCustomHeight();
        }
        View view = towardsHeader ? header : footer;
        int size = view == null ? 0 : (isHorizontal() ? view.getWidth() : view.getHeight());
        return size > 0 ? size : PixelUtl.a(getContext(), DEFAULT_OFFSET_DP);
    }

    private void moveTo(int offset) {
        indicator.last = indicator.current;
        indicator.current = offset;
        applyOffset();
        IRefreshView view = activeRefreshView();
        if (view != null && indicator.last != indicator.current) {
            view.a(this, status, indicator);
        }
    }

    private void applyOffset() {
        int offset = indicator.current;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float shift;
            if (child == header) {
                int size = isHorizontal() ? child.getWidth() : child.getHeight();
                shift = -size + (towardsHeader ? offset : 0);
            } else if (child == footer) {
                int size = isHorizontal() ? child.getWidth() : child.getHeight();
                shift = size - (towardsHeader ? 0 : offset);
            } else {
                shift = pinContentView ? 0 : (towardsHeader ? offset : -offset);
            }
            if (isHorizontal()) {
                child.setTranslationX(shift);
            } else {
                child.setTranslationY(shift);
            }
        }
    }

    private void animateTo(int target, int duration, final Runnable end) {
        stopAnimator();
        if (duration <= 0 || target == indicator.current) {
            moveTo(target);
            if (end != null) {
                end.run();
            }
            return;
        }
        animator = ValueAnimator.ofInt(indicator.current, target);
        animator.setDuration(duration);
        animator.setInterpolator(smoothRollbackWhenCompleted && status == SR_STATUS_COMPLETE
                ? new DecelerateInterpolator() : new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    public interface OnRefreshListener {
        /** A refresh (true) or a load-more (false) has begun. */
        void a(boolean isRefresh);
    }

    /** Layout parameters of the layout's children, placed by gravity as in a FrameLayout. */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
