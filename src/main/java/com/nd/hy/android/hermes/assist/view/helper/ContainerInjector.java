package com.nd.hy.android.hermes.assist.view.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.nd.hy.android.hermes.assist.R;

/**
 * Gives a single-fragment activity its content: one container that holds the fragment.
 */
public final class ContainerInjector {

    private ContainerInjector() {
    }

    public static void inject(FragmentActivity activity) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.fl_single_fragment_container);
        activity.setContentView(container);
    }

    /** Adds the fragment under the tag, unless a fragment with that tag is there already. */
    public static void inject(FragmentActivity activity, Fragment fragment, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.findFragmentByTag(tag) == null) {
            manager.beginTransaction().add(R.id.fl_single_fragment_container, fragment, tag).commit();
        }
    }
}
