/*
 * GETs /v1/advertisements/ plus the space type and emits the server's whole envelope, without
 * unwrapping its data.
 */
package com.nd.android.lesson.service.api.request;

import com.google.gson.reflect.TypeToken;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.Advertisement;

import rx.Observable;

/**
 * 广告位的广告，来自课程服务器（AppConfig.lessonRawApi）。
 */
public class AdvertisementApi {

    public static Observable<BaseEntry<Advertisement>> getAdvertisements(int spaceType) {
        // Fully qualified because this package has its own CourseApi, which has no get method.
        return com.nd.android.lesson.service.api.client.CourseApi.get("/v1/advertisements/" + spaceType,
                new TypeToken<BaseEntry<Advertisement>>() {
                }.getType());
    }
}
