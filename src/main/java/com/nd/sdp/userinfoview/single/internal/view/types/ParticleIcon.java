/*
 * Image view for "ICON" entries. Each entry that is set loads an icon from its dentry id, or from
 * its text when there is no dentry id.
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;

import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.single.internal.view.types.s.ISupper;

final class ParticleIcon extends ISupper {

    ParticleIcon(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setDbUserInfo(DBUserInfo info) {
        super.setDbUserInfo(info);

        String dentryId = mInfo.getDentryId();
        // An empty or null dentry id falls back to the entry text as the image source. For
        // example, dentryId "" with text "abc" loads "abc".
        String finalUrl = StringUtil2.isEmpty(dentryId) ? mInfo.getText() : dentryId;
        ParticleUtil.loadIcon(finalUrl, this);
    }

    @Override
    public String getDbUserInfoType() {
        return "ICON";
    }
}
