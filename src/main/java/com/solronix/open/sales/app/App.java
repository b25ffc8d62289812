/*
 * Application subclass that sets up shared services and keeps a registry of live presenters, each
 * held by weak reference under its tag. onCreate assigns the static instance before calling
 * initLibraries, because initLibraries reads it. In the main process only, initLibraries prepares
 * the photo cache dir and the city cache, clears one notification, and restarts location. onCreate
 * then installs a handler that, on any uncaught exception, finishes the activities of all live
 * presenters and exits. Presenters enter the map through addPresenter or setTopLayerPresenter, and
 * leave it through the remove calls or finishAllPresenters.
 */
package com.solronix.open.sales.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.diycoder.citypick.cache.CitiesCache;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.PackageUtil;
import com.solronix.open.sales.utils.PhotoHolder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class App extends Application {

    /**
     * Assigned at the start of onCreate; it is null before that, and initLibraries depends on it
     * being set.
     */
    public static App instance;

    /**
     * Created only in the main process; in any other process it stays null, so the presenter
     * methods below are meant for the main process.
     */
    public Map<String, WeakReference<AbsPresenter>> presenters;

    private void initLibraries() {
        String processName = PackageUtil.getProcessName(android.os.Process.myPid());
        // Every process of the app runs onCreate; returning here keeps the rest of the setup,
        // including creation of the presenters map, in the main process only.
        if (!getPackageName().equals(processName)) return;

        PhotoHolder.initCacheDir(this);
        CitiesCache.init(this);
        // Values are weak references, so an entry does not keep its presenter, or the activity
        // reached through it, from being collected.
        presenters = new WeakHashMap<>(5, 0.5f);
        // Uses the static instance, so onCreate must assign it before calling this method.
        NotificationManager notificationManager = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(8215);
        BDLocationUtil.getInstance().restartLocation();
    }

    // Marks the hidden API warning as already shown so Android 9 does not display it.
    private void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            try {
                Class clazz = Class.forName("android.app.ActivityThread");

                Method currentActivityThread =
                        clazz.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);
                Object activityThread = currentActivityThread.invoke(null);

                Field mHiddenApiWarningShown =
                        clazz.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Finishes the activity behind each presenter that is still reachable and not already
     * finishing, then empties the map, top-layer entry included, so later lookups return null
     * until presenters register again.
     */
    public void finishAllPresenters() {
        Collection<WeakReference<AbsPresenter>> values = presenters.values();
        for (WeakReference<AbsPresenter> presenterRef : values) {
            if (presenterRef instanceof WeakReference) {
                AbsPresenter presenter = presenterRef.get();
                if (null != presenter && presenter instanceof AbsPresenter) {
                    IView iView = presenter.getView();
                    if (null != iView) {
                        Activity activity = iView.getActivity();
                        if (null != activity && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
            }
        }
        presenters.clear();
    }

    public void addPresenter(AbsPresenter presenter) {
        // The key is the presenter's tag, so a later presenter with the same tag replaces the
        // earlier entry.
        presenters.put(presenter.getTag(), new WeakReference<>(presenter));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files can load in all later startup code.
        MultiDex.install(base);
    }

    /**
     * Returns the first live presenter in the map's iteration order, which may be the top-layer
     * entry; entries whose referent was collected are skipped, and null comes back when none is
     * live.
     */
    public AbsPresenter getAnyPresenter() {
        for (WeakReference<AbsPresenter> presenterRef : presenters.values()) {
            if (null != presenterRef && null != presenterRef.get()) {
                return presenterRef.get();
            }
        }
        return null;
    }

    /**
     * 设置页面的最顶层
     *
     * @param presenter the top level presenter
     */
    public void setTopLayerPresenter(AbsPresenter presenter) {
        // Stored under a fixed key beside the tag entries, so each call replaces the previous top
        // layer.
        presenters.put("TopLayerPresenter", new WeakReference<>(presenter));
    }

    public AbsPresenter getTopLayerPresenter() {
        WeakReference<AbsPresenter> presenterRef = presenters.get("TopLayerPresenter");
        if (null == presenterRef) return null;
        else return presenterRef.get();
    }

    public void removePresenter(AbsPresenter presenter) {
        presenters.remove(presenter.getTag());
    }

    public void removeTopLayerIfMatch(AbsPresenter presenter) {
        AbsPresenter topLayerPresenter = getTopLayerPresenter();
        // Removes the entry only when the stored top layer equals the given presenter, so a
        // presenter going away does not clear a newer top layer set by another.
        if (null != topLayerPresenter && topLayerPresenter.equals(presenter)) {
            presenters.remove("TopLayerPresenter");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initLibraries();
        disableHiddenApiWarning();
        // Applies to all threads: the stack trace is printed, open activities are finished, and
        // the process ends with status 0.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                // presenters is still null in non-main processes, where initLibraries returned
                // early.
                if (null != presenters) finishAllPresenters();
                System.exit(0);
            }
        });
    }
}
