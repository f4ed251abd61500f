package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.fragment.LeftDrawerFragment;
import com.up591.android.R;

/**
 * Home of the exam-preparation part, opened after the guide, the login and the course-package
 * choice (each of them closes itself behind it). It shows one tab page at a time in its content
 * area; the tab bar at the bottom (activity_home, one button per tab, its tag naming the page's
 * fragment class) switches between the pages, and a page once shown is kept, so switching back
 * finds it as it was left. Over the practice tab it names the current course; a tap on the name,
 * or a practice tab opened with no course yet, shows the course switcher (LeftDrawerFragment),
 * whose course changes go to the practice page.
 */
public class HomeActivty extends EduBaseActivity implements RadioGroup.OnCheckedChangeListener,
        LeftDrawerFragment.OnCourseDataChangedListener, View.OnClickListener {

    private static final String COURSE_SWITCHER = "course_switcher";

    /** Unread message count that the discovery page shows on its badge; empty hides the badge. */
    public String unreadMsgCount;

    private RadioGroup tabGroup;
    private Fragment currentTab;
    private TextView courseText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tabGroup = (RadioGroup) findView(R.id.rg_home_tabs);
        tabGroup.setOnCheckedChangeListener(this);
        courseText = (TextView) findView(R.id.tv_home_course);
        courseText.setOnClickListener(this);
        // A recreated activity gets its pages back from the fragment manager.
        if (savedInstanceState == null && tabGroup.getChildCount() > 0) {
            tabGroup.check(tabGroup.getChildAt(0).getId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(checkedId);
    }

    private void showTab(int tabId) {
        String tag = String.valueOf(tabId);
        // RadioGroup.check reports the same choice twice; the page is already on its way then.
        if (currentTab != null && tag.equals(currentTab.getTag())) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentTab != null) {
            transaction.hide(currentTab);
        }
        currentTab = fragmentManager.findFragmentByTag(tag);
        if (currentTab != null) {
            transaction.show(currentTab);
        } else {
            // Each tab button names its page's fragment class in its tag.
            currentTab = Fragment.instantiate(this, (String) tabGroup.findViewById(tabId).getTag());
            transaction.add(R.id.fl_home_content, currentTab, tag);
        }
        transaction.commitAllowingStateLoss();
        boolean practice = tabId == R.id.rb_home_tab_refresh;
        courseText.setVisibility(practice ? View.VISIBLE : View.GONE);
        if (practice && showCourse() == null) {
            showCourseSwitcher();
        }
    }

    private Course showCourse() {
        Course course = UserStudyRecord.getCurrentCourse();
        courseText.setText(course != null ? course.getTitle() : getString(R.string.course_menu));
        return course;
    }

    private void showCourseSwitcher() {
        if (getSupportFragmentManager().findFragmentByTag(COURSE_SWITCHER) == null) {
            new LeftDrawerFragment().show(getSupportFragmentManager(), COURSE_SWITCHER);
        }
    }

    @Override
    public void onClick(View v) {
        showCourseSwitcher();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // the course switcher, also one restored with the activity, tells the home of course changes
        if (fragment instanceof LeftDrawerFragment) {
            ((LeftDrawerFragment) fragment).setDataChangedListener(this);
        }
    }

    @Override
    public void onCourseDataChanged() {
        showCourse();
        Fragment practice = getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_home_tab_refresh));
        if (practice instanceof LeftDrawerFragment.OnCourseDataChangedListener) {
            ((LeftDrawerFragment.OnCourseDataChangedListener) practice).onCourseDataChanged();
        }
    }
}
