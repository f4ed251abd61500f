/*
 * Base for single-style text particles. Its final setDbUserInfo applies text, colors, font size,
 * background and padding for every subclass. Subclasses control only the background drawable,
 * through getBackground, and their measuring rules. The "TEXT" type string is a default that
 * subclasses may override.
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;

import com.nd.ent.DimensionUtil;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.single.R;
import com.nd.sdp.userinfoview.single.internal.Util;
import com.nd.sdp.userinfoview.single.internal.view.types.s.TSupper;
import com.nd.sdp.userinfoview.single.internal.widget.SingleTextViewCompat;

abstract class ParticleTextSuper extends TSupper{

    ParticleTextSuper(Context context) {
        super(context);
        this.setGravity(Gravity.CENTER_VERTICAL);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final void setDbUserInfo(DBUserInfo info) {
        super.setDbUserInfo(info);
        Context context = getContext();
        // Null text shows as an empty string.
        String text = mInfo.getText() == null ? "" : mInfo.getText();
        int bgColor = ParticleUtil.getColor(context, mInfo.getBgColor());
        int textColor  = ParticleUtil.getColor(context, mInfo.getFgColor());
        float textSize = ParticleUtil.getFontSize(context, mInfo.getFontSize());
        this.setText(text);
        this.setTextColor(textColor);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The subclass decides the drawable for the parsed background color; ParticleMulText
        // returns null.
        this.setBackgroundDrawable(getBackground(bgColor));
        // A transparent background, including one from an empty color string, gets no padding at
        // all.
        if (bgColor == Color.TRANSPARENT) {
            SingleTextViewCompat.setPaddingRelative(this, 0, 0, 0, 0);
            this.setIncludeFontPadding(false);
        } else {
            // horizontalPadding goes to start and end; verticalPadding goes to top and bottom at 20%
            // of the text size, e.g. 30px text gives 6px.
            int horizontalPadding = DimensionUtil.getDimenPx(context, R.dimen.uivcs_text_horizontally_padding);
            int verticalPadding = (int) (textSize * 0.2);
            SingleTextViewCompat.setPaddingRelative(this, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            this.setIncludeFontPadding(false);
        }
        // Text and padding changes can alter the size, so a fresh layout is requested.
        requestLayout();
    }

    @NonNull
    abstract Drawable getBackground(int bgColor);

    @Override
    public void setMaxWidth(float maxWidth) {
        // Worked case: a text minimum of 50px and paddings of 8 and 8 give a threshold of 66. A
        // maxWidth of 60 measures to width 0, and 70 keeps 70. Height stays at the current
        // measured height.
        int padding = SingleTextViewCompat.getPaddingEnd(this) +
                SingleTextViewCompat.getPaddingStart(this);
        measure(
                MeasureSpec.makeMeasureSpec((int) (maxWidth < Util.getTextMinWidth(getPaint(), mInfo) + padding ?
                        0 : maxWidth),
                MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    public String getDbUserInfoType() {
        return "TEXT";
    }
}
