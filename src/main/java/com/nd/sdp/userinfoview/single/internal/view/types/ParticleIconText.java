/*
 * Text view for "ICON_TEXT" entries that shows a start-side icon next to styled text on a rounded
 * background. setDbUserInfo sets up the full icon-plus-text layout and starts the icon load.
 * setMaxWidth then measures the view into the width it is offered. When that width is too small,
 * it drops to icon only or to zero width.
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.nd.ent.DimensionUtil;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.single.R;
import com.nd.sdp.userinfoview.single.internal.Util;
import com.nd.sdp.userinfoview.single.internal.view.types.s.TSupper;
import com.nd.sdp.userinfoview.single.internal.widget.SingleTextViewCompat;

final class ParticleIconText extends TSupper {

    ParticleIconText(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setDbUserInfo(DBUserInfo info) {
        super.setDbUserInfo(info);
        SingleTextViewCompat.setPaddingRelative(this, 0, 0,
                DimensionUtil.getDimenPx(getContext(), R.dimen.uivcs_icon_text_padding_right),
                0);
        this.setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablePadding(DimensionUtil.getDimenPx(getContext(), R.dimen.uivcs_icon_text_padding));
        Context context = getContext();
        // Display density, used to scale the background corner radius.
        final float scale = context.getResources().getDisplayMetrics().density;
        // The icon is loaded as a compound drawable sized to the configured icon size. A later
        // load for this same view clears this one.
        ParticleUtil.loadIcon(mInfo.getDentryId(),
                this,
                Util.getIconSize(getContext(), mInfo));
        int bgColor = ParticleUtil.getColor(context, mInfo.getBgColor());
        int textColor = ParticleUtil.getColor(context, mInfo.getFgColor());
        float textSize = ParticleUtil.getFontSize(context, mInfo.getFontSize());
        this.setText(mInfo.getText());
        this.setTextColor(textColor);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The corner radius is 100 times density, for example 200px at density 2.
        setBackgroundDrawable(ParticleUtil.getRoundBg(100 * scale, bgColor));
    }

    @SuppressWarnings("deprecation")
    private void initOnlyIcon() {
        this.setText("");
        setBackgroundDrawable(null);
        SingleTextViewCompat.setPaddingRelative(this, 0, 0, 0, 0);
        setCompoundDrawablePadding(0);
    }

    @Override
    public void setMaxWidth(float maxWidth) {
        // Worked case: icon 40, text minimum 60, paddings 12 and drawable padding 4 give a
        // threshold of 116. A maxWidth of 30 measures to 0, 80 measures to icon only at 40, and
        // 120 keeps 120.
        int textGuessMinWidth = (int) Util.getTextMinWidth(getPaint(), mInfo);
        int iconSize = Util.getIconSize(getContext(), mInfo);
        int allPadding = SingleTextViewCompat.getPaddingStart(this)
                + SingleTextViewCompat.getPaddingEnd(this);
        if (maxWidth < iconSize) {
            maxWidth = 0;
        } else if (maxWidth < textGuessMinWidth + iconSize + allPadding + getCompoundDrawablePadding()) {
            maxWidth = iconSize;
            initOnlyIcon();
        }
        // Measures with an exact width and with the current measured height as an exact height.
        measure(MeasureSpec.makeMeasureSpec((int) maxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    public String getDbUserInfoType() {
        return "ICON_TEXT";
    }
}
