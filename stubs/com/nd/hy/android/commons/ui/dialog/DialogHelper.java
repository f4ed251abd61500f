/*
 * Stand-in for the maker's separate commons library (com.nd.hy.android.commons), which is not in
 * this project: shows a dialog fragment made by the factory under the tag, unless one with that tag
 * is already shown.
 */
package com.nd.hy.android.commons.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public final class DialogHelper {

    private DialogHelper() {
    }

    public interface DialogFragmentFactory<T extends DialogFragment> {
        T create();
    }

    public interface DialogFactory<T extends DialogFragment> extends DialogFragmentFactory<T> {
    }

    public static <T extends DialogFragment> void show(FragmentManager manager, DialogFragmentFactory<T> factory, String tag) {
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        manager.beginTransaction().add(factory.create(), tag).commitAllowingStateLoss();
    }
}
