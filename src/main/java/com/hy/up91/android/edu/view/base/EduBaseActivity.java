package com.hy.up91.android.edu.view.base;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/**
 * Base of the exam-preparation activities: once the content is set, the activity sets itself up
 * in initViews.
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
}
