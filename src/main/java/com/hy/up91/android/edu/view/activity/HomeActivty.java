package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.up591.android.R;

/**
 * Home of the exam-preparation part, opened after the guide, the login and the course-package
 * choice (each of them closes itself behind it). It shows one tab page at a time in its content
 * area; the tab bar at the bottom (activity_home, one button per tab, its tag naming the page's
 * fragment class) switches between the pages, and a page once shown is kept, so switching back
 * finds it as it was left.
 */
public class HomeActivty extends EduBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /** Unread message count that the discovery page shows on its badge; empty hides the badge. */
    public String unreadMsgCount;

    private RadioGroup tabGroup;
    private Fragment currentTab;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tabGroup = (RadioGroup) findView(R.id.rg_home_tabs);
        tabGroup.setOnCheckedChangeListener(this);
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
    }
}
