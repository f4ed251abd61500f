/*
 * Avatar view for "AVATAR" entries. Each new entry starts an avatar load for the entry's uid and
 * mask, and may set the measured size again from the configured icon size. A click on an entry
 * with a positive uid first fires a synchronous pre-click hook event. Unless some hook result
 * reports the click handled, it then fires the default person-avatar click event.
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;
import android.view.View;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.single.internal.Util;
import com.nd.sdp.userinfoview.single.internal.view.types.s.ISupper;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

final class ParticleAvatar extends ISupper {

    ParticleAvatar(Context context) {
        super(context);
        setupClickEvent();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setDbUserInfo(DBUserInfo info) {
        super.setDbUserInfo(info);
        // Loads the avatar for mInfo's uid. The mask chooses rounded-corner or circle cropping
        // inside ParticleUtil.loadAvatar.
        ParticleUtil.loadAvatar(mInfo.getUid(), this, mInfo.getMask());
        if (mInfo != null) {
            int iconSize = Util.getIconSize(getContext(), mInfo);
            // The measured dimension is set again, from an EXACTLY spec built on the icon size,
            // only when that size differs from the current measured height.
            if (iconSize != getMeasuredHeight()) {
                int widthSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
                setMeasuredDimension(widthSpec, widthSpec);
            }
        }
    }

    @Override
    public int getType() {
        return TYPE_AVATAR;
    }

    @Override
    public String getDbUserInfoType() {
        return "AVATAR";
    }

    private void setupClickEvent() {
        setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Clicks do nothing until an entry is set and its uid is positive.
                if (mInfo != null && mInfo.getUid() > 0) {
                    MapScriptable arg = new MapScriptable();
                    // The same argument map, holding the uid and component key, goes to both the
                    // hook event and the default event.
                    arg.put("uid", mInfo.getUid());
                    arg.put("component", mInfo.getComponentKey());
                    // 钩子扩展点
                    MapScriptable[] result = AppFactory.instance().triggerEventSync(getContext(),
                            "uiv_click_avatar_pre", arg);
                    // 默认处理
                    boolean handled = false;
                    // Any one result map whose uiv_click_avatar_pre_result value is Boolean true
                    // marks the click handled. Null maps and non-Boolean values are skipped, and a
                    // null or empty result array leaves the click unhandled.
                    if (result != null && result.length > 0) {
                        for (final MapScriptable mapScriptable : result) {
                            if (mapScriptable != null &&
                                    mapScriptable.get("uiv_click_avatar_pre_result") instanceof Boolean &&
                                    (boolean) mapScriptable.get("uiv_click_avatar_pre_result")) {
                                handled = true;
                                break;
                            }
                        }
                    }
                    // The default event fires only when no hook claimed the click.
                    if (!handled) {
                        AppFactory.instance().triggerEvent(getContext(),
                                "uv_on_click_person_avatar", arg);
                    }
                }
            }
        });
    }
}
