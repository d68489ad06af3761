/*
 * Glide module that makes GlideUrl-to-InputStream fetches use ProgressManager's shared
 * OkHttpClient, whose interceptor reports download progress; replace removes loaders registered
 * earlier for that pair, so fetches use only this one.
 */
package com.renvozo.makeupcore.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.renvozo.makeupcore.glide.progress.ProgressManager;

import java.io.InputStream;

public class OkHttpProgressGlideModule extends com.bumptech.glide.module.LibraryGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(ProgressManager.getClient()));
    }
}
