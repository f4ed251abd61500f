package com.hy.up91.android.edu.action;

import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.client.PersonalInfoApi;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * Loads the signed-in user's study profile from the course server.
 */
public class GetPersonalInfoAction implements Action<PersonalInfo> {

    @Override
    public PersonalInfo execute() throws Exception {
        return PersonalInfoApi.getPersonalInfo().toBlocking().single().getDataOrError();
    }
}
