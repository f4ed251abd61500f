/*
 * Image view for "BIRTHDAY" entries that shows the icon referenced by the entry's dentry id,
 * loading it again each time an entry is set.
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.single.internal.view.types.s.ISupper;

final class ParticleBirthday extends ISupper {

    ParticleBirthday(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setDbUserInfo(DBUserInfo info) {
        super.setDbUserInfo(info);
        // Uses the ImageView overload, so the icon gets the shared icon placeholder and error
        // images.
        ParticleUtil.loadIcon(info.getDentryId(),
                this);
    }

    @Override
    public String getDbUserInfoType() {
        return "BIRTHDAY";
    }
}
