/*
 * Hands out builders for group requests, default avatars and default nicknames by delegating each
 * call to that builder's static obtain(), so the factory itself keeps no state. Its nested Dagger
 * module exposes one shared instance both as IGroupRequestFactory and as the concrete class. That
 * instance is created lazily behind double-checked locking on a static volatile field.
 */
package com.nd.sdp.userinfoview.group.internal;

import android.annotation.SuppressLint;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.GroupRequestBuilder;
import com.nd.sdp.userinfoview.group.IGroupRequestFactory;
import com.nd.sdp.userinfoview.single.default_params.DefaultAvatarBuilder;
import com.nd.sdp.userinfoview.single.default_params.DefaultNicknameBuilder;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * 获取默认值对象
 */
public class GroupRequestFactory implements IGroupRequestFactory {

    public GroupRequestFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public GroupRequestBuilder obtainGroupRequestBuilder() {
        return GroupRequestBuilder.obtain();
    }

    @Override
    public DefaultAvatarBuilder obtainAvatarBuilder() {
        return DefaultAvatarBuilder.obtain();
    }

    @Override
    public DefaultNicknameBuilder obtainNameBuilder() {
        return DefaultNicknameBuilder.obtain();
    }

    @dagger.Module
    public static final class Module {
        /**
         * The sentinel marks the not-yet-created state, so the check does not depend on null.
         */
        private static final Object UNINITIALIZED = new Object();
        @SuppressLint("StaticFieldLeak")
        private static volatile Object instance = UNINITIALIZED;

        public Module() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Provides
        @Singleton
        IGroupRequestFactory manager() {
            // Delegating here makes the interface binding and the concrete binding resolve to the
            // same object.
            return managerImpl();
        }

        @Provides
        @Singleton
        GroupRequestFactory managerImpl() {
            // The volatile field is read once into a local. The second check inside the lock stops
            // two threads that both saw the sentinel from each creating an instance, and volatile
            // makes the stored object visible to threads that skip the lock.
            Object result = instance;
            if (result == UNINITIALIZED) {
                synchronized (Module.class) {
                    result = instance;
                    if (result == UNINITIALIZED) {
                        instance = result = new GroupRequestFactory();
                    }
                }
            }
            return (GroupRequestFactory) result;
        }
    }
}
