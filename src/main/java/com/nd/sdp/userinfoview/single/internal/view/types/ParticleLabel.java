/*
 * Label particle: single-line text on a rounded background built by ParticleUtil, matched to the
 * DBUserInfo type "LABEL".
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Label: single-line text on a fully rounded background.
 */
final class ParticleLabel extends ParticleTextSuper {

    ParticleLabel(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    Drawable getBackground(int bgColor) {
        // The first argument is 100 dp converted to pixels with the display density, e.g. 200 at
        // density 2.0.
        return ParticleUtil.getRoundBg(100 * getContext().getResources().getDisplayMetrics().density, bgColor);
    }

    @Override
    public String getDbUserInfoType() {
        return "LABEL";
    }
}
