/*
 * Hosts a CourseInfoFragment inside the root FrameLayout of the course detail layout. afterCreate
 * looks up that container and the support fragment manager, then commits a replace transaction
 * into it.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.fragment.CourseInfoFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

public class CourseDetailActivity extends AssistActivity {

    private FragmentManager fragmentManager;

    /**
     * Package-private and assigned only in afterCreate; nothing in this class reads it afterwards.
     */
    FrameLayout rootLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        rootLayout = (FrameLayout) findViewById(R.id.rl_course_detail_root);
        fragmentManager = getSupportFragmentManager();
        // A fresh CourseInfoFragment with no arguments is placed each time afterCreate runs.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rl_course_detail_root, new CourseInfoFragment());
        fragmentTransaction.commit();
    }
}
