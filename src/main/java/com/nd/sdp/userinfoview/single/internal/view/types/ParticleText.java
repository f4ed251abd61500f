/*
 * Text particle that keeps the shared ParticleTextSuper behaviour, draws on a flat ColorDrawable
 * of the given color and is matched to the DBUserInfo type "TEXT".
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Single-line text on a plain background.
 */
final class ParticleText extends ParticleTextSuper {

    ParticleText(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    Drawable getBackground(int bgColor) {
        // A new drawable is made on each call, so two particles never share one background object.
        return new ColorDrawable(bgColor);
    }

    @Override
    public String getDbUserInfoType() {
        return "TEXT";
    }
}
