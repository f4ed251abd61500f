package com.hy.up91.android.edu.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * Makes the page of a MenuFragmentTag: the fragment class of that name among the edu fragments.
 */
public final class MenuFragmentFactory {

    private static final String FRAGMENT_PACKAGE = "com.hy.up91.android.edu.view.fragment.";

    private MenuFragmentFactory() {
    }

    public static Fragment createFragment(MenuFragmentTag tag, Bundle args) {
        return Fragment.instantiate(AppContext.getContext(), FRAGMENT_PACKAGE + tag.name(), args);
    }
}
