// Stand-in for the maker's content-service image loader: sets up Universal Image Loader, which
// loads the images, with its default configuration.
package com.nd.smartcan.selfimageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class CsSelfImageLoader {

    private static final CsSelfImageLoader INSTANCE = new CsSelfImageLoader();

    private CsSelfImageLoader() {
    }

    public static CsSelfImageLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
