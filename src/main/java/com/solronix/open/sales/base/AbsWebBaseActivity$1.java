/*
 * Reloads a BridgeWebView when the network-error refresh button is clicked, unless the click comes
 * too soon after the previous accepted one. onClick wraps the click in an AspectJ JoinPoint built
 * from the static part in ajc$tjp_0 and passes it to the advice method. The advice compares
 * elapsed realtime against the timing kept by FilterOnClickEvent, and only then calls the inline
 * access method that reloads webView.
 */
package com.solronix.open.sales.base;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 点击重新加载网页
 */
public class AbsWebBaseActivity$1 implements View.OnClickListener {
    /**
     * Filled once by ajc$preClinit from the static initializer, so it is already set before any
     * onClick builds a JoinPoint from it.
     */
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final AbsWebBaseActivity activity;
    /**
     * Captured when setState first wires the refresh button, so every later click reloads this
     * same instance.
     */
    public final BridgeWebView webView;

    static {
        ajc$preClinit();
    }

    public AbsWebBaseActivity$1(AbsWebBaseActivity absWebBaseActivity, BridgeWebView bridgeWebView) {
        this.activity = absWebBaseActivity;
        this.webView = bridgeWebView;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("AbsWebBaseActivity.java", AbsWebBaseActivity$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.base.AbsWebBaseActivity$1", "android.view.View", "view", "", "void"), 70);
    }

    public static final void ajc$inlineAccessMethod$com_solronix_open_sales_base_AbsWebBaseActivity$1$com_solronix_open_sales_base_AbsWebBaseActivity_reloadWebView(AbsWebBaseActivity$1 absWebBaseActivity$1, View view, JoinPoint joinPoint) {
        absWebBaseActivity$1.webView.reload();
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        com_solronix_open_sales_base_AbsWebBaseActivity$1$com_solronix_open_sales_base_AbsWebBaseActivity_onClick_agroundBody1$advice(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void com_solronix_open_sales_base_AbsWebBaseActivity$1$com_solronix_open_sales_base_AbsWebBaseActivity_onClick_agroundBody1$advice(AbsWebBaseActivity$1 absWebBaseActivity$1, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // 过滤间隔过短的重复点击
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The timestamp is stored before the reload runs, so the click counts as accepted even
            // if the reload throws. For example, with an interval of 500 and a last click at
            // 10000, a click at 10300 is filtered (300 < 500), while one at 10600 passes and
            // stores 10600.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                ajc$inlineAccessMethod$com_solronix_open_sales_base_AbsWebBaseActivity$1$com_solronix_open_sales_base_AbsWebBaseActivity_reloadWebView(absWebBaseActivity$1, view, proceedingJoinPoint);
            } catch (Throwable th) {
                // A Throwable from the reload is printed and swallowed, so it never reaches the
                // view's click dispatch.
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
