/*
 * Glide DataFetcher that logs the DentryImage URL and then streams it through a wrapped
 * HttpUrlFetcher. cleanup and cancel pass straight through to that fetcher. getId returns the URL,
 * so equal models share one id.
 */
package com.nd.sdp.userinfoview.single.internal.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.single.di.UserInfoViewDagger;

import java.io.InputStream;

import javax.inject.Inject;

/**
 * 按 DentryImage 的地址下载图片（交给 Glide 的 HttpUrlFetcher）
 */
public final class DentryImageFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "DentryImageFetcher";

    @Inject
    Logger2 mILog;

    private final DentryImage mDentryImage;
    private final HttpUrlFetcher mFetcher;

    DentryImageFetcher(DentryImage dentryImage) {
        // Injection must come first, because loadData logs through mILog.
        UserInfoViewDagger.instance.getUserInfoViewCmp().inject(this);
        mDentryImage = dentryImage;
        // The HttpUrlFetcher is built up front from the same URL that getId reports, so the id and
        // the download always agree.
        mFetcher = new HttpUrlFetcher(new GlideUrl(dentryImage.getUrl()));
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        mILog.debug(TAG, "loadData url=" + mDentryImage.getUrl());
        // The actual HTTP work, and any exception from it, comes from Glide's HttpUrlFetcher.
        return mFetcher.loadData(priority);
    }

    @Override
    public void cleanup() {
        mFetcher.cleanup();
    }

    @Override
    public String getId() {
        return mDentryImage.getUrl();
    }

    @Override
    public void cancel() {
        mFetcher.cancel();
    }
}
