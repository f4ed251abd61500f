/*
 * Glide module that, in registerComponents, injects its logger and registers a loader factory so
 * that DentryImage models load as InputStreams. The factory builds a StreamModelLoader that makes
 * a new DentryImageFetcher for each request. applyOptions leaves Glide's defaults untouched, and
 * teardown has nothing to release because the factory keeps no state.
 */
package com.nd.sdp.userinfoview.single.internal.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.module.GlideModule;
import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.single.di.UserInfoViewDagger;

import java.io.InputStream;

import javax.inject.Inject;

/**
 * 向 Glide 登记 DentryImage 的加载器（清单 meta-data 声明）
 */
public final class DentryImageGlideModule implements GlideModule {
    private static final String TAG = "DentryImageGlideModule";

    @Inject
    Logger2 mILog;

    public DentryImageGlideModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Injection happens here rather than in the constructor, and it must come before the log
        // call on the next line.
        UserInfoViewDagger.instance.getUserInfoViewCmp().inject(this);
        mILog.debug(TAG, "registerComponents");
        glide.register(DentryImage.class, InputStream.class, new ModelLoaderFactory<DentryImage, InputStream>() {
            @Override
            public ModelLoader<DentryImage, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new StreamModelLoader<DentryImage>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(DentryImage model, int width, int height) {
                        // The requested width and height are not used, because the model's URL
                        // does not depend on size.
                        return new DentryImageFetcher(model);
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
