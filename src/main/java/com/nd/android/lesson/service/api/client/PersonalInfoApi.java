package com.nd.android.lesson.service.api.client;

import com.google.gson.reflect.TypeToken;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import rx.Observable;

/**
 * The user's study profile on the course server.
 */
public class PersonalInfoApi {

    public static Observable<BaseEntry<PersonalInfo>> getPersonalInfo() {
        return CourseApi.get("/v1/users/" + AssistManager.getInstance().getUid() + "/personal_info",
                new TypeToken<BaseEntry<PersonalInfo>>() {
                }.getType());
    }
}
