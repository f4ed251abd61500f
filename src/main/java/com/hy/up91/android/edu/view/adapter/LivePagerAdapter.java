package com.hy.up91.android.edu.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nd.android.lesson.course.classroom.LessonListFragment;

/**
 * The pages of the live tab: the classroom home (live sessions to come and the courses), embedded
 * without a back button and with its main header.
 */
public class LivePagerAdapter extends FragmentPagerAdapter {

    public LivePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return LessonListFragment.newInstanceWithOptions(0, false, true);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
