/*
 * Stand-in for the maker's separate commons library (com.nd.hy.android.commons), which is not in
 * this project: shows a dialog fragment made by the builder under the tag, unless one with that tag
 * is already shown.
 */
package com.nd.hy.android.commons.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public final class DialogUtils {

    private DialogUtils() {
    }

    public interface DialogBuilder<T extends DialogFragment> {
        T build();
    }

    public static <T extends DialogFragment> void safeShowDialogFragment(FragmentManager manager, DialogBuilder<T> builder, String tag) {
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        manager.beginTransaction().add(builder.build(), tag).commitAllowingStateLoss();
    }

    public interface DialogCreator<T extends DialogFragment> {
        T create();
    }

    public static <T extends DialogFragment> void show(FragmentManager manager, final DialogCreator<T> creator, String tag) {
        safeShowDialogFragment(manager, new DialogBuilder<T>() {
            @Override
            public T build() {
                return creator.create();
            }
        }, tag);
    }
}
