package com.hy.up91.android.edu.view.base;

import android.os.Bundle;
import android.view.View;

import com.hy.up91.android.edu.service.AuthApi;
import com.hy.up91.android.edu.service.DataLayer;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/**
 * Base of the exam-preparation activities: once the content is set, the activity sets itself up
 * in initViews. The server's services come from getDataLayer(), its sign-in checks from getAuthApi().
 */
public abstract class EduBaseActivity extends AssistActivity {

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews(savedInstanceState);
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    protected DataLayer getDataLayer() {
        return DataLayer.getInstance();
    }

    protected AuthApi getAuthApi() {
        return new AuthApi();
    }
}
