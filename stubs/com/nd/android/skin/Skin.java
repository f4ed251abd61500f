// Stand-in for the maker's skin library (com.nd.android.skin): no skin packages exist in this
// build, so the app's own resources stay in use and a skin change never happens.
package com.nd.android.skin;

import android.app.Activity;
import android.view.View;

public class Skin {

    private Skin() {
    }

    public static Skin attach(Activity activity) {
        return new Skin();
    }

    public static Skin getInstance(Activity activity) {
        return new Skin();
    }

    public static Skin create(Activity activity) {
        return new Skin();
    }

    /**
     * Would re-apply resource resId to attribute attrName of view on a skin change; with no
     * skins there is nothing to re-apply.
     */
    public void addSkinAttr(Activity activity, View view, String attrName, int resId) {
    }

    public void detach() {
    }

    public void release() {
    }
}
