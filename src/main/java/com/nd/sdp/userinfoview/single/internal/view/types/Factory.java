/*
 * Chooses and fills the view that renders one user-info entry. get() reuses the old particle when
 * its type string matches the entry's type, and otherwise builds a new particle for that type. In
 * both cases it then passes the entry to the particle through setDbUserInfo. The nested Dagger
 * module is the only way to get a Factory, because the constructor is private.
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.UIVException;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.single.di.UserInfoViewDagger;

import dagger.Provides;

import javax.inject.Singleton;

public class Factory implements IFactory {
    private static final String TAG = "Factory";

    private Factory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @dagger.Module
    public static final class Module {
        public Module() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Provides
        @Singleton
        IFactory factory() {
            // Under @Singleton the component keeps this one instance. Factory holds no per-call
            // state, so sharing it is fine.
            return new Factory();
        }
    }

    @Override
    public IParticle get(@NonNull final Context context, @NonNull final DBUserInfo info,
                         @Nullable IParticle oldParticle) {
        String type = info.getType();
        // A null old particle, or one whose getDbUserInfoType differs from the entry type, forces
        // a new view. For example, an old "TEXT" particle given an "ICON" entry is replaced by a
        // new ParticleIcon.
        if (oldParticle == null || !StringUtil2.isEqual(oldParticle.getDbUserInfoType(), type)) {
            if ("TEXT".equals(type)) {
                oldParticle = new ParticleText(context);
            } else if ("ICON".equals(type)) {
                oldParticle = new ParticleIcon(context);
            } else if ("BIRTHDAY".equals(type)) {
                oldParticle = new ParticleBirthday(context);
            } else if ("ICON_TEXT".equals(type)) {
                oldParticle = new ParticleIconText(context);
            } else if ("AVATAR".equals(type)) {
                oldParticle = new ParticleAvatar(context);
            } else if ("LABEL".equals(type)) {
                oldParticle = new ParticleLabel(context);
            } else if ("NAME".equals(type)) {
                oldParticle = new ParticleName(context);
            } else if ("ORG_USER_CODE".equals(type)) {
                oldParticle = new ParticleUserCode(context);
            } else if ("MUL_TEXT".equals(type)) {
                oldParticle = new ParticleMulText(context);
            } else {

                // Unrecognised types, including a null type, are logged through the component's
                // logger and then thrown as UIVException, so the caller gets no particle.
                UIVException uivException = new UIVException("unknown user info type=" + type);
                UserInfoViewDagger.instance.getUserInfoViewCmp().iLog().error(TAG, "update: ", uivException);
                throw uivException;
            }

        }
        // Runs for reused and new particles alike, so a reused view is always refreshed with the
        // new entry.
        oldParticle.setDbUserInfo(info);
        return oldParticle;
    }
}
