/*
 * Glide module whose annotation generates the ImageLoader facade used by App; it routes GlideUrl
 * loading through OkHttp and sizes the memory, bitmap and disk caches.
 */
package com.dalrerio;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.dalrerio.library.base.FileUtils;
import com.dalrerio.log.Logger;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule(glideName = "ImageLoader")
public class GlideConfig extends AppGlideModule {

    /**
     * 创建okHttp
     *
     * @return
     */
    public static OkHttpClient createOkHttpClient() {
        return new OkHttpClient();
    }


    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        // replace drops the default GlideUrl loaders, so network image requests go through this
        // OkHttp client.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(createOkHttpClient()));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int cacheSizeMb = 20;//20M
        // 20 * 1024 * 1024 = 20,971,520 bytes, used as the limit for both the memory cache and the
        // bitmap pool.
        int maxSize = cacheSizeMb * 1024 * 1024;
        builder.setMemoryCache(new LruResourceCache(maxSize));
        builder.setBitmapPool(new LruBitmapPool(maxSize));
        //自定义磁盘缓存
        String cachePath = FileUtils.getCachePath(context) + "/color/images";
        // The disk cache gets five times that, 104,857,600 bytes, under the app cache path plus
        // /color/images.
        builder.setDiskCache(new DiskLruCacheFactory(cachePath, maxSize * 5));
        Logger.print("image cache dir :" + cachePath);
    }

}
