/*
 * RequestOptions subclass whose standard builder methods are overridden to forward to final
 * wrappers named with*, clone* or autoClone, each calling the superclass method and casting the
 * result to GlideRequestOptions. An override such as placeholder calls withPrimaryDrawable, which
 * calls super.placeholder; every chain ends at super, never at an overridden method, so nothing
 * recurses. Each cast succeeds only if the superclass returns an object of this class, such as
 * this instance or a copy from clone, which is itself overridden to keep the subclass type.
 */
package com.renvozo.makeupcore.glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Wrappers must call super, never the overriding method: calling this.autoClone() here
     * would recurse until the stack overflows.
     */
    @CheckResult
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions cloneD() {
        // Backs dontAnimate; the clone* wrappers below back centerCrop, fitCenter, circleCrop,
        // centerInside, lock and dontTransform in that order.
        return (GlideRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions cloneE() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions cloneF() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions cloneG() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions cloneH() {
        return (GlideRequestOptions) super.centerInside();
    }

    @NonNull
    public final GlideRequestOptions cloneI() {
        // Backs lock; like cloneJ and their two overrides it has no @CheckResult, so ignoring the
        // result raises no lint warning.
        return (GlideRequestOptions) super.lock();
    }

    @NonNull
    public final GlideRequestOptions cloneJ() {
        return (GlideRequestOptions) super.dontTransform();
    }


    @Override
    @CheckResult
    @NonNull
    public RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The FloatRange bounds are a lint annotation only; any float is passed through to
        // super.sizeMultiplier.
        return withSizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@DrawableRes int resourceId) {
        // placeholder, fallback and error map to withPrimaryDrawable, withSecondaryDrawable and
        // withTertiaryDrawable respectively.
        return withPrimaryDrawable(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int width, int height) {
        // withOverrideSize forwards both sizes unchanged; no check on them is made here.
        return withOverrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority priority) {
        // Like the other overrides, forwards to a with* wrapper of matching meaning that calls
        // super.
        return withPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions set(@NonNull Option option, @NonNull Object value) {
        // The raw Option and Object parameters reach the generic withOption unchecked, so a value
        // of the wrong type for the option is not caught at compile time.
        return withOption(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return withTransformation(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Calls super directly rather than through withOptions, which makes the same call but
        // accepts only RequestOptions.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions skipMemoryCache(boolean flag) {
        // skipMemoryCache and onlyRetrieveFromCache map to withPrimaryFlag and withSecondaryFlag.
        return withPrimaryFlag(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // The varargs array passes straight through to withTransformations, where @SafeVarargs is
        // allowed only because that method is final.
        return withTransformations(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions fallback(@DrawableRes int resourceId) {
        return withSecondaryDrawable(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull Key key) {
        return withSignature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class resourceClass) {
        // The raw Class parameter is widened to Class<?> for withDecode.
        return withDecode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        return withSecondaryFlag(flag);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The declared return type is GlideRequestOptions, unlike the overrides that return
        // RequestOptions, so chains stay typed when callers use the with* names.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOverrideSize(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withPriority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        // Generic on T, so the option and value types must match here, unlike in the raw set
        // override.
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptions(@NonNull RequestOptions options) {
        // Same call as the apply override, but with the subclass return type and a RequestOptions
        // parameter.
        return (GlideRequestOptions) super.apply(options);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions withTransformations(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions error(@DrawableRes int resourceId) {
        return withTertiaryDrawable(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSignature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDecode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withPrimaryFlag(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * Returns the copy made by super.clone(), so the result is a GlideRequestOptions despite the
     * Object return type.
     */
    @Override
    @CheckResult
    public RequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions dontAnimate() {
        // Delegates to cloneD; calling dontAnimate here again would recurse.
        return cloneD();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withPrimaryDrawable(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSecondaryFlag(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions centerCrop() {
        return cloneE();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSecondaryDrawable(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions fitCenter() {
        return cloneF();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withTertiaryDrawable(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions circleCrop() {
        return cloneG();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions centerInside() {
        return cloneH();
    }

    @Override
    @NonNull
    public RequestOptions lock() {
        return cloneI();
    }

    @Override
    @NonNull
    public RequestOptions dontTransform() {
        return cloneJ();
    }
}
