package com.nd.component;

import android.app.Activity;

import com.nd.android.skin.Skin;

/**
 * The activity that a BottomTabBar is shown in.
 */
public interface TabBarHost {
    Activity getActivity();

    int getSelectedIndex();

    Skin getSkin();

    /**
     * Shows the selected tab's page again.
     */
    void refreshTabs();

    String getComponentId();

    /**
     * Called when the user taps the tab at tabIndex.
     */
    void selectTab(int tabIndex);
}
