// Stand-in for the maker's skin library (obfuscated com.nd.android.skin.base.a): an activity that
// holds a skin, asked for it by BaseFragment subclasses.
package com.nd.android.skin.base;

import com.nd.android.skin.Skin;

public interface a_2 {
    Skin getSkin();
}
