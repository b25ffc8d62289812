package com.solronix.open.sales.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link com.bumptech.glide.request.RequestOptions} whose builder methods return {@link GlideOptions}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Shared instance built on the first call to centerCrop() and returned as the same object
     * afterwards. The field is public, so assigning it elsewhere changes what later calls return.
     */
    public static GlideOptions centerCropOptions;

    @CheckResult
    @NonNull
    public static GlideOptions centerCrop() {
        // Built lazily, once per null check. All callers after the first get this one object
        // rather than a fresh copy.
        if (centerCropOptions == null) {
            centerCropOptions = new GlideOptions().b().a();
        }
        return centerCropOptions;
    }

    /**
     * Field and method share the name fitCenterOptions. Java keeps fields and methods in separate
     * namespaces, so both compile.
     */
    public static GlideOptions fitCenterOptions;

    @CheckResult
    @NonNull
    public static GlideOptions fitCenterOptions() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new GlideOptions().c().a();
        }
        return fitCenterOptions;
    }

    /**
     * Same one-time caching as centerCropOptions. The instance is created on first use and shared
     * afterwards.
     */
    public static GlideOptions circleCropOptions;

    @CheckResult
    @NonNull
    public static GlideOptions circleCropOptions() {
        if (circleCropOptions == null) {
            circleCropOptions = new GlideOptions().d().a();
        }
        return circleCropOptions;
    }

    public static GlideOptions dontAnimateOptions;

    @CheckResult
    @NonNull
    public static GlideOptions dontAnimateOptions() {
        if (dontAnimateOptions == null) {
            dontAnimateOptions = new GlideOptions().h().a();
        }
        return dontAnimateOptions;
    }

    public static GlideOptions dontTransformOptions;

    @CheckResult
    @NonNull
    public static GlideOptions dontTransformOptions() {
        if (dontTransformOptions == null) {
            dontTransformOptions = new GlideOptions().f().a();
        }
        return dontTransformOptions;
    }

    public static GlideOptions skipMemoryCacheOptions;

    @CheckResult
    @NonNull
    public static GlideOptions skipMemoryCacheOptions() {
        if (skipMemoryCacheOptions == null) {
            skipMemoryCacheOptions = new GlideOptions().g().a();
        }
        return skipMemoryCacheOptions;
    }

    /**
     * The range annotations from here on are lint checks only. A value such as 1.5 or -1 still
     * compiles and reaches the inherited method unchecked.
     */
    @CheckResult
    @NonNull
    public static GlideOptions withSizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Unlike the cached factories above, every with* method builds a new GlideOptions per
        // call, so results are never shared.
        return new GlideOptions().a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withFrameTimeMicros(
            @IntRange(from = 0) long frameTimeMicros) {
        return new GlideOptions().a(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withBitmapCompressFormat(
            @NonNull Bitmap.CompressFormat format) {
        return new GlideOptions().a(format);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withPriority(@NonNull Priority priority) {
        return new GlideOptions().a(priority);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return new GlideOptions().a(format);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withSignature(@NonNull Key key) {
        return new GlideOptions().a(key);
    }

    @CheckResult
    @NonNull
    public static <T> GlideOptions withOption(@NonNull Option<T> option,
                                              @NonNull T value) {
        return new GlideOptions().a(option, value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withDiskCacheStrategy(
            @NonNull DiskCacheStrategy strategy) {
        return new GlideOptions().a(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withDownsampleStrategy(
            @NonNull DownsampleStrategy strategy) {
        return new GlideOptions().a(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withResourceClass(
            @NonNull Class<?> resourceClass) {
        return new GlideOptions().a(resourceClass);
    }

    /**
     * Both sizes are marked as 0 or more, for example 200 by 100. Negative values pass through
     * unchecked at runtime.
     */
    @CheckResult
    @NonNull
    public static GlideOptions withOverrideSize(
            @IntRange(from = 0) int width,
            @IntRange(from = 0) int height) {
        return new GlideOptions().a(width, height);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withTransformation(
            @NonNull Transformation<Bitmap> transformation) {
        return new GlideOptions().b(transformation);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withPlaceholder(
            @Nullable Drawable drawable) {
        return new GlideOptions().a(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withCacheable(boolean flag) {
        return new GlideOptions().b(flag);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withFallback(
            @Nullable Drawable drawable) {
        return new GlideOptions().c(drawable);
    }

    /**
     * Marked for 0 to 100 inclusive, for example 90. Out-of-range values are not rejected here.
     */
    @CheckResult
    @NonNull
    public static GlideOptions withQuality(
            @IntRange(from = 0, to = 100) int quality) {
        return new GlideOptions().a(quality);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withErrorResource(
            @DrawableRes int resourceId) {
        return new GlideOptions().b(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withTimeout(
            @IntRange(from = 0) int timeout) {
        return new GlideOptions().d(timeout);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withFallbackResource(
            @DrawableRes int resourceId) {
        return new GlideOptions().e(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withRetryCount(@IntRange(from = 0) int retryCount) {
        return new GlideOptions().f(retryCount);
    }

    /**
     * Each override below only narrows the return type. The cast holds only if the inherited
     * method returns a GlideOptions; any other type throws ClassCastException at runtime.
     */
    @NonNull
    @Override
    public GlideOptions M() {
        return (GlideOptions) super.M();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions N() {
        return (GlideOptions) super.N();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions O() {
        return (GlideOptions) super.O();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions P() {
        return (GlideOptions) super.P();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions Q() {
        return (GlideOptions) super.Q();
    }

    /**
     * Same cast pattern as above. It is the last call in each cached factory chain, so the shared
     * instances come from its result.
     */
    @NonNull
    @Override
    public GlideOptions a() {
        return (GlideOptions) super.a();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideOptions) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@IntRange(from = 0, to = 100) int value) {
        return (GlideOptions) super.a(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(int width, int height) {
        return (GlideOptions) super.a(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@IntRange(from = 0) long value) {
        return (GlideOptions) super.a(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.a(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@NonNull Bitmap.CompressFormat value) {
        return (GlideOptions) super.a(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@Nullable Drawable drawable) {
        return (GlideOptions) super.a(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@NonNull Priority priority) {
        return (GlideOptions) super.a(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@NonNull DecodeFormat format) {
        return (GlideOptions) super.a(format);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@NonNull Key signature) {
        return (GlideOptions) super.a(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideOptions a(@NonNull Option<Y> option,
                              @NonNull Y value) {
        return (GlideOptions) super.a(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.a(options);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.a(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideOptions a(@NonNull Class<Y> resourceClass,
                              @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.a(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(boolean flag) {
        return (GlideOptions) super.a(flag);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final GlideOptions a(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.a(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions b(@DrawableRes int resourceId) {
        return (GlideOptions) super.b(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions b(@Nullable Drawable drawable) {
        return (GlideOptions) super.b(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions b(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.b(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideOptions b(@NonNull Class<Y> resourceClass,
                              @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.b(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions b(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final GlideOptions b(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.b(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions c(@DrawableRes int resourceId) {
        return (GlideOptions) super.c(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions c(@Nullable Drawable drawable) {
        return (GlideOptions) super.c(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions c(boolean flag) {
        return (GlideOptions) super.c(flag);
    }

    /**
     * Needed because the class implements Cloneable and exposes clone publicly. The cast relies on
     * the inherited clone producing a GlideOptions.
     */
    @CheckResult
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions d() {
        return (GlideOptions) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions d(int value) {
        return (GlideOptions) super.d(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions d(boolean flag) {
        return (GlideOptions) super.d(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions e() {
        return (GlideOptions) super.e();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions e(@DrawableRes int resourceId) {
        return (GlideOptions) super.e(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions f() {
        return (GlideOptions) super.f();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions f(@IntRange(from = 0) int value) {
        return (GlideOptions) super.f(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions g() {
        return (GlideOptions) super.g();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions h() {
        return (GlideOptions) super.h();
    }
}
