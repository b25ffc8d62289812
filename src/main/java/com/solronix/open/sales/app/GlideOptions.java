/*
 * Glide request options whose builder methods return GlideOptions instead of the base type. Each
 * override calls the same RequestOptions method and casts the result back, so a chain such as
 * centerCrop().placeholder(id) keeps the subtype from start to end. The static with... and ...Of
 * factories start from a new instance and apply one setting, giving a fresh object that callers
 * can keep extending. The six no-argument factories instead return one shared instance per option,
 * built lazily and set to autoClone, so a later builder call on the shared object works on a copy.
 * That keeps the stored instance unchanged for later callers.
 */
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
     * Shared instance built on the first call to centerCropOptions() and returned as the same object
     * afterwards. The field is public, so assigning it elsewhere changes what later calls return.
     */
    public static GlideOptions centerCropOptions;

    @CheckResult
    @NonNull
    public static GlideOptions centerCropOptions() {
        if (centerCropOptions == null) {
            centerCropOptions = new GlideOptions().centerCrop().autoClone();
        }
        return centerCropOptions;
    }

    /**
     * Shared like centerCropOptions, built once with fitCenter.
     */
    public static GlideOptions fitCenterOptions;

    @CheckResult
    @NonNull
    public static GlideOptions fitCenterOptions() {
        // Null until the first call; the built instance is stored and returned on every later
        // call.
        if (fitCenterOptions == null) {
            fitCenterOptions = new GlideOptions().fitCenter().autoClone();
        }
        return fitCenterOptions;
    }

    /**
     * Shared like centerCropOptions, built once with circleCrop.
     */
    public static GlideOptions circleCropOptions;

    @CheckResult
    @NonNull
    public static GlideOptions circleCropOptions() {
        if (circleCropOptions == null) {
            circleCropOptions = new GlideOptions().circleCrop().autoClone();
        }
        return circleCropOptions;
    }

    /**
     * Shared like centerCropOptions, built once with dontAnimate.
     */
    public static GlideOptions dontAnimateOptions;

    @CheckResult
    @NonNull
    public static GlideOptions dontAnimateOptions() {
        if (dontAnimateOptions == null) {
            dontAnimateOptions = new GlideOptions().dontAnimate().autoClone();
        }
        return dontAnimateOptions;
    }

    /**
     * Shared like centerCropOptions, built once with dontTransform.
     */
    public static GlideOptions dontTransformOptions;

    @CheckResult
    @NonNull
    public static GlideOptions dontTransformOptions() {
        if (dontTransformOptions == null) {
            dontTransformOptions = new GlideOptions().dontTransform().autoClone();
        }
        return dontTransformOptions;
    }

    /**
     * Shared like centerCropOptions, built with skipMemoryCache(true); skipMemoryCacheOf gives a
     * fresh instance with either value.
     */
    public static GlideOptions skipMemoryCacheOptions;

    @CheckResult
    @NonNull
    public static GlideOptions skipMemoryCacheOptions() {
        if (skipMemoryCacheOptions == null) {
            skipMemoryCacheOptions = new GlideOptions().skipMemoryCache(true).autoClone();
        }
        return skipMemoryCacheOptions;
    }

    @CheckResult
    @NonNull
    public static GlideOptions withSizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The multiplier scales the target size; the annotation limits it to the range 0.0 to 1.0,
        // so 0.5 asks for half the width and height.
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withFrameTimeMicros(
            @IntRange(from = 0) long frameTimeMicros) {
        // Sets the frame time, in microseconds, for loads that take a frame from a video.
        return new GlideOptions().frame(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withBitmapCompressFormat(
            @NonNull Bitmap.CompressFormat format) {
        return new GlideOptions().encodeFormat(format);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withPriority(@NonNull Priority priority) {
        return new GlideOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return new GlideOptions().format(format);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withSignature(@NonNull Key key) {
        return new GlideOptions().signature(key);
    }

    @CheckResult
    @NonNull
    public static <T> GlideOptions withOption(@NonNull Option<T> option,
                                              @NonNull T value) {
        // Sets any typed Glide option on a fresh instance; the value's type must match the
        // option's type parameter.
        return new GlideOptions().set(option, value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withDiskCacheStrategy(
            @NonNull DiskCacheStrategy strategy) {
        return new GlideOptions().diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withDownsampleStrategy(
            @NonNull DownsampleStrategy strategy) {
        return new GlideOptions().downsample(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withResourceClass(
            @NonNull Class<?> resourceClass) {
        // Sets the resource class the load decodes into.
        return new GlideOptions().decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withOverrideSize(
            @IntRange(from = 0) int width,
            @IntRange(from = 0) int height) {
        // Both sizes are in pixels and the annotations require them to be 0 or more; the image is
        // loaded at this size instead of the target view's size.
        return new GlideOptions().override(width, height);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withTransformation(
            @NonNull Transformation<Bitmap> transformation) {
        return new GlideOptions().transform(transformation);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withPlaceholder(
            @Nullable Drawable drawable) {
        // A null drawable is allowed, as the annotation shows.
        return new GlideOptions().placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        // Unlike skipMemoryCacheOptions, each call builds a new instance, so either true or false
        // can be chosen.
        return new GlideOptions().skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withFallback(
            @Nullable Drawable drawable) {
        return new GlideOptions().fallback(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withQuality(
            @IntRange(from = 0, to = 100) int quality) {
        // Compression quality for encoding bitmaps; the annotation limits it to 0 through 100.
        return new GlideOptions().encodeQuality(quality);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withErrorResource(
            @DrawableRes int resourceId) {
        return new GlideOptions().error(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withTimeout(
            @IntRange(from = 0) int timeout) {
        // The annotation requires a value of 0 or more.
        return new GlideOptions().timeout(timeout);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withFallbackResource(
            @DrawableRes int resourceId) {
        return new GlideOptions().fallback(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withRetryCount(@IntRange(from = 0) int retryCount) {
        return new GlideOptions().override(retryCount);
    }

    /**
     * After this call, further builder calls on the object throw rather than change it; clone
     * gives an editable copy.
     */
    @NonNull
    @Override
    public GlideOptions lock() {
        // The cast holds because the base method returns this object.
        return (GlideOptions) super.lock();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    /**
     * Used by the shared static instances: once set, each builder call changes a copy and leaves
     * this object as it was.
     */
    @NonNull
    @Override
    public GlideOptions autoClone() {
        // Casting works because the base method returns this object, and a copy made later by
        // clone keeps the runtime class GlideOptions.
        return (GlideOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
        return (GlideOptions) super.encodeQuality(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions override(int width, int height) {
        // Width and height are given separately, unlike override(int), which uses one value for
        // both.
        return (GlideOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions frame(@IntRange(from = 0) long value) {
        return (GlideOptions) super.frame(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        // Theme used when resolving resource drawables for this load.
        return (GlideOptions) super.theme(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat value) {
        return (GlideOptions) super.encodeFormat(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions format(@NonNull DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions signature(@NonNull Key signature) {
        // The signature becomes part of the cache key, so changing it makes the load skip data
        // cached under the old key.
        return (GlideOptions) super.signature(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideOptions set(@NonNull Option<Y> option,
                              @NonNull Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Copies the settings made in the given options into this one and returns this object, so
        // later calls continue the same chain.
        return (GlideOptions) super.apply(options);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideOptions optionalTransform(@NonNull Class<Y> resourceClass,
                              @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final GlideOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        // Several transformations are applied together as one; the cast returns the same chain
        // object.
        return (GlideOptions) super.transform(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions centerCrop() {
        // Scales the image to fill the target and crops the overflow; fitCenter instead fits the
        // whole image inside.
        return (GlideOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions error(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions error(@Nullable Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideOptions transform(@NonNull Class<Y> resourceClass,
                              @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    /**
     * Marked deprecated; it forwards to the base transforms with the same arguments.
     */
    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final GlideOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions fallback(@Nullable Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @CheckResult
    @Override
    public GlideOptions clone() {
        // The base clone keeps the runtime class, so the cast to GlideOptions holds.
        return (GlideOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions circleCrop() {
        // Crops the image to a circle.
        return (GlideOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions timeout(int value) {
        return (GlideOptions) super.timeout(value);
    }

    /**
     * When true, the load uses cached data only and does not fetch from the source.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions centerInside() {
        // Scales the image down to fit inside the target when needed, and does not scale up
        // smaller images.
        return (GlideOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions fallback(@DrawableRes int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions dontTransform() {
        // Removes any transformation set so far on this options object.
        return (GlideOptions) super.dontTransform();
    }

    /**
     * One value sets both width and height; the annotation requires 0 or more.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideOptions override(@IntRange(from = 0) int value) {
        return (GlideOptions) super.override(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalCenterCrop() {
        // Optional form of centerCrop, applied only where a center-crop transformation exists for
        // the resource type being loaded.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions dontAnimate() {
        // Turns off the transition animation when the image is shown.
        return (GlideOptions) super.dontAnimate();
    }
}
