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

    /** Sends the profile as the profile screen changed it; the server keeps it for the user. */
    public static Observable<BaseEntry<PersonalInfo>> updatePersonalInfo(PersonalInfo info) {
        return CourseApi.post("/v1/users/" + AssistManager.getInstance().getUid() + "/personal_info", info,
                new TypeToken<BaseEntry<PersonalInfo>>() {
                }.getType());
    }
}
