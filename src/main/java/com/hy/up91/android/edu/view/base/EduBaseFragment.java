package com.hy.up91.android.edu.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hy.up91.android.edu.service.DataLayer;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;

/**
 * Base of the exam-preparation fragments: binds the @InjectView fields to the fragment's view,
 * then lets the fragment set itself up in initFragment.
 * The server's services come from getDataLayer().
 */
public abstract class EduBaseFragment extends AssistFragment {

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initFragment(savedInstanceState);
        onInitView(savedInstanceState);
    }

    protected void initFragment(Bundle savedInstanceState) {
    }

    protected void onInitView(Bundle savedState) {
    }

    /** The view of the given id in this fragment's view. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    protected DataLayer getDataLayer() {
        return DataLayer.getInstance();
    }
}
