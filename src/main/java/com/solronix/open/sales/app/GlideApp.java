package com.solronix.open.sales.app;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide, written by hand: Glide's annotation processor would generate this
 * class from an app Glide module, but it also writes GlideOptions, which stands in this package
 * already, and it stops there. So there is no app Glide module and Glide keeps its default
 * configuration; each method hands back Glide's own request manager for the given scope.
 */
public final class GlideApp {

    private GlideApp() {
    }

    /**
     * Requests tied to the application's lifetime.
     */
    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context);
    }

    /**
     * Requests paused and cleared with the activity.
     */
    @NonNull
    public static RequestManager with(@NonNull Activity activity) {
        return Glide.with(activity);
    }

    /**
     * Requests paused and cleared with the activity.
     */
    @NonNull
    public static RequestManager with(@NonNull FragmentActivity activity) {
        return Glide.with(activity);
    }
}
