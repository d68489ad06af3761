/*
 * Glide app module whose one setting is a disk cache built by
 * ExternalPreferredCacheDiskCacheFactory, set before the base applyOptions runs; a null builder
 * skips it.
 */
package com.renvozo.makeupcore.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

public final class MakeupGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 使用外置cache缓存图片
        if (builder != null) {
            builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context));
        }
        super.applyOptions(context, builder);
    }
}
