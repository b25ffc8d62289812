/*
 * Closes the owning activity when its back control is clicked, but only after a check that throws
 * away rapid repeat clicks. The static initializer builds one AspectJ static join-point
 * description of onClick. Each onClick wraps that description in a join point and hands it to
 * runFilteredClick. runFilteredClick compares elapsed realtime with the last-click time and
 * interval held by FilterOnClickEvent, and only then calls finishActivity, which finishes the
 * activity. A rejected click is logged and dropped.
 */
package com.solronix.open.sales.view;

import android.view.View;

public class NumbersCirculationActivity$2 implements View.OnClickListener  {

    /**
     * onClick 方法执行连接点的静态部分。
     */
    public static org.aspectj.lang.JoinPoint.StaticPart ajc$staticPart = null;


    public final NumbersCirculationActivity activity;

    static{

        initStaticPart();
    }

    /**
     * 初始化静态代码。
     */
    public static void initStaticPart()
    {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("NumbersCirculationActivity.java",NumbersCirculationActivity$2.class);
        // Describes onClick(View) as a method-execution join point; it is built once when the
        // class loads and reused by every click.
        ajc$staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.NumbersCirculationActivity$2", "android.view.View", "v", "", "void"), 102);
    }

    public NumbersCirculationActivity$2(final NumbersCirculationActivity mainActivity){
        super();
        this.activity = mainActivity;
    }

    @Override
    public void onClick( final View v){
        org.aspectj.lang.JoinPoint jp = org.aspectj.runtime.reflect.Factory.makeJP(ajc$staticPart, this, this, v);
        runFilteredClick(this, v,  jp,  com.solronix.open.sales.utils.FilterOnClickEvent.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) jp);
    }


    /**
     * 过滤快速重复点击，距上次点击间隔足够时才执行点击逻辑。
     */
    public static final void runFilteredClick(NumbersCirculationActivity$2 anonymous,  android.view.View v,  org.aspectj.lang.JoinPoint joinPoint,  com.solronix.open.sales.utils.FilterOnClickEvent filterOnClickEvent,  org.aspectj.lang.ProceedingJoinPoint proceedingJoinPoint) {
        // Elapsed realtime keeps counting through sleep and ignores wall-clock changes. With an
        // interval of 500 ms and a last click at 10000, a click at 10300 gives 300, so it is
        // filtered, while a click at 10600 passes.
        if((android.os.SystemClock.elapsedRealtime() - com.solronix.open.sales.utils.FilterOnClickEvent.getLastClickTime())>= com.solronix.open.sales.utils.FilterOnClickEvent.getClickInterval()){
            // The timestamp is stored before the action runs, so a click arriving while the
            // activity finishes is measured against this one.
            com.solronix.open.sales.utils.FilterOnClickEvent.setLastClickTime(android.os.SystemClock.elapsedRealtime());
            // Any Throwable from the action is printed here and does not propagate out of onClick.
            try { finishActivity(anonymous, v, proceedingJoinPoint); } catch (Throwable e) { e.printStackTrace(); }
        }else{
            android.util.Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void finishActivity(NumbersCirculationActivity$2 anonymous, android.view.View v,  org.aspectj.lang.JoinPoint joinPoint) { anonymous.activity.finish();}

 }
