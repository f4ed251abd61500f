/*
 * Carries one request's list, component, uid, expiry and extra params between the caller and
 * whatever processes it. The Action1 returned by getListAction1 replaces the stored list with a
 * result and then runs the optional callback. That lets a caller that waits on the callback read
 * the result through getDBUserInfos.
 */
package com.nd.sdp.userinfoview.sdk.internal.db;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;

import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * DbDao 发给 DbHandler 的消息内容；查询结果经 getListAction1 写回，再通知 callback
 */
final class PayLoad {
    /**
     * Volatile because the Action1 may write the list on a different thread from the one that
     * reads it after the callback.
     */
    private volatile List<DBUserInfo> mDBUserInfos;
    private final String mComponent;
    private final long mUid;
    private final long mInvalidTime;
    private final Map<String, String> mExtraParams;
    private final Action0 mCallback;

    PayLoad(List<DBUserInfo> list, String component, long uid, long invalidTime, Map<String, String> extraParams, Action0 callback) {
        mDBUserInfos = list;
        mComponent = component;
        mUid = uid;
        mInvalidTime = invalidTime;
        mExtraParams = extraParams;
        mCallback = callback;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    List<DBUserInfo> getDBUserInfos() {
        return mDBUserInfos;
    }

    String getComponent() {
        return mComponent;
    }

    long getUid() {
        return mUid;
    }

    long getInvalidTime() {
        return mInvalidTime;
    }

    Map<String, String> getExtraParams() {
        return mExtraParams;
    }

    /**
     * Each call returns a new Action1, but every one of them writes to this same PayLoad.
     */
    Action1<List<DBUserInfo>> getListAction1() {
        return new Action1<List<DBUserInfo>>() {
            @Override
            public void call(List<DBUserInfo> list) {
                // The list is stored before the callback runs, so a callback that reads
                // getDBUserInfos sees this result; a null callback just skips notification.
                mDBUserInfos = list;
                if (mCallback != null) {
                    mCallback.call();
                }
            }
        };
    }
}
