/*
 * Text view for "NAME" entries that shows the nickname text with the entry's colors and font size.
 * Its constructor injects dependencies from the shared component. setMaxWidth hides the view by
 * measuring it to zero width when the text cannot fit.
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.single.di.UserInfoViewDagger;
import com.nd.sdp.userinfoview.single.internal.Util;
import com.nd.sdp.userinfoview.single.internal.view.types.s.TSupper;

public final class ParticleName extends TSupper {

    ParticleName(Context context) {
        super(context);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Drops extra font padding so the vertically centered text sits tightly in the view.
        setIncludeFontPadding(false);
        // UserInfoViewDagger.instance must be set before any ParticleName is built.
        UserInfoViewDagger.instance.getUserInfoViewCmp().inject(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setDbUserInfo(DBUserInfo info) {
        super.setDbUserInfo(info);
        Context context = getContext();
        int textColor  = ParticleUtil.getColor(context, mInfo.getFgColor());
        int bgColor = ParticleUtil.getColor(context, mInfo.getBgColor());
        float textSize = ParticleUtil.getFontSize(context, mInfo.getFontSize());
        // Uses a plain background color, so an empty or missing color string gives a transparent
        // background.
        setBackgroundColor(bgColor);
        setTextColor(textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setText(info.getText());
    }

    @Override
    public void setMaxWidth(float maxWidth) {
        // For example, a text minimum of 80px with maxWidth 60 gives width 0, while maxWidth 100
        // keeps 100. Padding is not added to the minimum here.
        measure(MeasureSpec.makeMeasureSpec((int) (maxWidth < Util.getTextMinWidth(getPaint(), mInfo) ?
                        0 : maxWidth),
                MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int getType() {
        // Reports the nickname type, which is distinct from the generic text particles.
        return TYPE_NICK_NAME;
    }

    @Override
    public String getDbUserInfoType() {
        return "NAME";
    }
}
