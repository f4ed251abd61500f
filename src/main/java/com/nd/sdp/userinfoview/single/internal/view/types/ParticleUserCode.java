/*
 * Particle for the organisation user code: it uses the same flat ColorDrawable background as
 * ParticleText and is matched to the DBUserInfo type "ORG_USER_CODE".
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Organisation user code: single-line text on a plain background.
 */
final class ParticleUserCode extends ParticleTextSuper {

    ParticleUserCode(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    Drawable getBackground(int bgColor) {
        return new ColorDrawable(bgColor);
    }

    @Override
    public int getType() {
        // Overridden here, unlike ParticleText and ParticleLabel, which keep the type that
        // ParticleTextSuper supplies.
        return TYPE_ORG_USER_CODE;
    }

    @Override
    public String getDbUserInfoType() {
        return "ORG_USER_CODE";
    }
}
