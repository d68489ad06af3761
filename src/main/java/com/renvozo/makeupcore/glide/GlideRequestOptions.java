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

/**
 * Typed variant of RequestOptions. Each inherited setter overridden here forwards to a final with…
 * or clone… method that calls the super implementation and casts the result, so chained calls keep
 * the GlideRequestOptions type. Each cast succeeds only when the super call returns a
 * GlideRequestOptions; otherwise it throws ClassCastException.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Wrappers must call super, never the overriding method. a() returns autoClone(), so autoClone
     * calling this.a() would recurse until the stack overflows.
     */
    @CheckResult
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.a();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions cloneD() {
        return (GlideRequestOptions) super.d();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions cloneE() {
        return (GlideRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions cloneF() {
        return (GlideRequestOptions) super.f();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions cloneG() {
        return (GlideRequestOptions) super.g();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions cloneH() {
        return (GlideRequestOptions) super.h();
    }

    @NonNull
    public final GlideRequestOptions cloneI() {
        return (GlideRequestOptions) super.i();
    }

    @NonNull
    public final GlideRequestOptions cloneJ() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    @CheckResult
    public RequestOptions a() {
        return autoClone();
    }

    /**
     * The 0 to 1 range is only an annotation; no value is checked here.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return withSizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@DrawableRes int resourceId) {
        return withPrimaryDrawable(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int width, int height) {
        return withOverrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority priority) {
        return withPriority(priority);
    }

    /**
     * The raw signature is needed to override. withOption restores the link between the option's
     * type and the value's type.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions set(@NonNull Option option, @NonNull Object value) {
        return withOption(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Transformation transformation) {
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
    public RequestOptions apply(@NonNull RequestOptions options) {
        return withOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(boolean flag) {
        return withPrimaryFlag(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Transformation[] transformations) {
        return withTransformations(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@DrawableRes int resourceId) {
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
        return withDecode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(boolean flag) {
        return withSecondaryFlag(flag);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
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

    /**
     * T binds the option and the value, so a mismatched value fails to compile here but not
     * through set().
     */
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptions(@NonNull RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions withTransformations(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.a(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions c(@DrawableRes int resourceId) {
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
        return (GlideRequestOptions) super.a(flag);
    }

    /**
     * Returns the same object autoClone() does, so the result is a GlideRequestOptions despite the
     * Object return type.
     */
    @Override
    @CheckResult
    public Object clone() {
        return autoClone();
    }

    /**
     * d() through j() follow one pattern: each override returns the matching cloneX wrapper, which
     * calls the super method and casts.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions d() {
        return cloneD();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withPrimaryDrawable(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSecondaryFlag(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions e() {
        return cloneE();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSecondaryDrawable(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions f() {
        return cloneF();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withTertiaryDrawable(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.c(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions g() {
        return cloneG();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions h() {
        return cloneH();
    }

    @Override
    @NonNull
    public RequestOptions i() {
        return cloneI();
    }

    @Override
    @NonNull
    public RequestOptions j() {
        return cloneJ();
    }
}
