/*
 * Extends Glide's RequestBuilder so that chained calls keep the GlideRequest type instead of
 * falling back to the plain builder. The load variants, transition, apply and listener are
 * overridden, and each one forwards to a named twin. That twin calls the superclass and casts the
 * result back to GlideRequest<TranscodeType>. Instances are made only through the package-private
 * constructor, which GlideRequests.asType calls.
 */
package com.renvozo.makeupcore.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

/**
 * 封装{@link RequestBuilder}
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders come from GlideRequests.asType, which passes its Glide
     * instance, itself as the RequestManager, the wanted result class and its Context.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each public override of an inherited builder method returns the raw RequestBuilder type and
     * forwards to a differently named method, because an override cannot change the parameterized
     * return type; the named twin gives callers the GlideRequest type.
     */
    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadBitmap(@Nullable Bitmap bitmap) {
        // The cast assumes the superclass call hands back a builder of this runtime class; a
        // builder of any other class would fail here with ClassCastException.
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder transition(@NonNull TransitionOptions transitionOptions) {
        return applyTransition(transitionOptions);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> applyTransition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @CheckResult
    @NonNull
    public RequestBuilder apply(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> applyOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadResourceId(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@Nullable Object model) {
        return loadModel(model);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadModel(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@Nullable String string) {
        return loadString(string);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder listener(@Nullable com.bumptech.glide.request.RequestListener requestListener) {
        // Goes to thumbnail, which passes the listener to RequestBuilder.listener; in Glide that
        // replaces listeners set earlier, unlike addListener below, which appends.
        return thumbnail(requestListener);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.listener(thumbnailRequest);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        // clone and copy give the same result; copy calls super.clone directly, so the two never
        // call each other in a loop.
        return copy();
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> addListener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    @CheckResult
    public GlideRequest<TranscodeType> copy() {
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
