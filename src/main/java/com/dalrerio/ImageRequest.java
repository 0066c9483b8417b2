/*
 * Chainable request options for the app's loads: each setter stores the changed options back in
 * requestOptions and returns this same builder.
 */
package com.dalrerio;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide's generated request builder for the ImageLoader API: the request options the app sets,
 * as calls that chain.
 */
public class ImageRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    ImageRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public ImageRequest<TranscodeType> placeholder(int resourceId) {
        // getMutableOptions gives options that can be changed, so the result is assigned back
        // before this builder is returned.
        requestOptions = getMutableOptions().placeholder(resourceId);
        return this;
    }

    public ImageRequest<TranscodeType> error(int resourceId) {
        requestOptions = getMutableOptions().error(resourceId);
        return this;
    }

    public ImageRequest<TranscodeType> skipMemoryCache(boolean skip) {
        requestOptions = getMutableOptions().skipMemoryCache(skip);
        return this;
    }

    public ImageRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        requestOptions = getMutableOptions().diskCacheStrategy(strategy);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // The cast holds because the superclass returns this builder, and it keeps ImageRequest's
        // setters available later in the chain.
        return (ImageRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }
}
