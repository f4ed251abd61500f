/*
 * Multi-line variant of the shared text particle for "MUL_TEXT" entries, with no line limit and no
 * background drawable.
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.nd.sdp.imapp.fix.Hack;

final class ParticleMulText extends ParticleTextSuper {

    ParticleMulText(Context context) {
        super(context);
        this.setMaxLines(Integer.MAX_VALUE);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        // Any non-exact width mode becomes an exact width of the same size, so the text fills the
        // offered width and wraps within it.
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY) {
            widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @NonNull
    @Override
    Drawable getBackground(int color) {
        // Null here clears any background when the parent applies it.
        return null;
    }

    @Override
    public void setMaxWidth(float maxWidth) {
        // Height is left UNSPECIFIED so the wrapped lines decide it, unlike the parent, which
        // keeps the current measured height exactly.
        measure(MeasureSpec.makeMeasureSpec((int) maxWidth,
                MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                        MeasureSpec.UNSPECIFIED));
    }

    @Override
    public String getDbUserInfoType() {
        return "MUL_TEXT";
    }
}
