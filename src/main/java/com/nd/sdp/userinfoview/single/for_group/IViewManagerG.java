/*
 * Contract between the views that show a user's avatar or name and the manager that fills them.
 * Requests are posted, added or removed on the main thread, and the manager later pushes arriving
 * user data through onInfos. An IRequest carries the lookup key, an inflater whose context builds
 * views, its current views and its defaults.
 */
package com.nd.sdp.userinfoview.single.for_group;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.nd.sdp.userinfoview.sdk.InfoKey;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;
import com.nd.sdp.userinfoview.single.default_params.DefaultAvatar;
import com.nd.sdp.userinfoview.single.default_params.DefaultNickname;
import com.nd.sdp.userinfoview.single.internal.view.types.IParticle;

import java.util.Collection;
import java.util.List;

public interface IViewManagerG {

    @MainThread
    void post(IRequest iRequest);

    @MainThread
    void add(IRequest iRequest);

    @MainThread
    void remove(IRequest iRequest);

    void onInfos(DMUserInfo dmUserInfo);

    interface IRequest {

        LayoutInflater getLayoutInflater();

        InfoKey getInfoKey();

        /**
         * Receives the views filled with data together with the request's collection of earlier
         * views.
         */
        void ready(IRequest iRequest, @NonNull List<IParticle> iParticles,
                @NonNull Collection<IParticle> iParticlesOld);

        Collection<IParticle> getUserInfoViews();

        DefaultAvatar getDefaultAvatar();

        DefaultNickname getDefaultNickname();

        int getViewType();
    }

}
