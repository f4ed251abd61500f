// Stand-in for the maker's skin library (com.nd.android.skin.base.BaseFragment): the fragment base
// that asks its host activity for the current skin. No skin packages exist in this build.
package com.nd.android.skin.base;

import android.support.v4.app.Fragment;

import com.nd.android.skin.Skin;

public abstract class BaseFragment extends Fragment {

    /** The skin of the hosting activity, or null when it has none. */
    public abstract Skin getActivitySkin();
}
