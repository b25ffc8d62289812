package com.solronix.open.sales.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text with clickable spans inside a clickable item. A text view with a link movement method takes
 * every touch; this one keeps only the touches that hit a span and leaves the others to its
 * parent, so the item's own click and long click still work. It needs
 * {@link LocalLinkMovementMethod} as its movement method.
 */
public class FixTouchTextView extends AppCompatTextView {

    /**
     * Whether the touch being handled hit a clickable span.
     */
    private boolean linkHit;

    public FixTouchTextView(Context context) {
        super(context);
    }

    public FixTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixTouchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        super.onTouchEvent(event);
        return linkHit;
    }

    /**
     * Link movement method that runs the clickable span under a touch and tells a FixTouchTextView
     * whether a span was hit; touches off the spans are not taken.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        private static LocalLinkMovementMethod instance;

        public static LocalLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new LocalLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return Touch.onTouchEvent(widget, buffer, event);
            }
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (spans.length == 0 || x > layout.getLineRight(line)) {
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                spans[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
            }
            if (widget instanceof FixTouchTextView) {
                ((FixTouchTextView) widget).linkHit = true;
            }
            return true;
        }
    }
}
