/*
 * Holds the parameters for showing a group user-info view and keeps spare instances in a static
 * linked-list pool of up to 1000 entries, guarded by one lock. obtain() pops the head of the pool
 * or allocates a new object. recycle() clears the fields, recycles the default avatar and
 * nickname, and pushes the object back if the pool has room. The Parcelable code writes width,
 * component id, uid, the extra map, view type, nickname, avatar and next in that order, then reads
 * them back in the same order into a pooled instance. Context, insert view and UI object never
 * cross the parcel.
 */
package com.nd.sdp.userinfoview.group.internal;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.IUserInfoGroupView;
import com.nd.sdp.userinfoview.single.default_params.DefaultAvatar;
import com.nd.sdp.userinfoview.single.default_params.DefaultNickname;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取通讯录UserInfoViewGroup的所需参数
 *
 * <p>实例通过 {@link #obtain()} 从对象池中获取，使用完毕后调用 {@link #recycle()} 放回对象池。
 */
public final class GroupRequest implements Parcelable {
    /**
     * One lock guards both sPool and sPoolSize, so a push or pop and the count change together.
     */
    private static final Object sPoolSync = new Object();
    private static GroupRequest sPool;
    private static int sPoolSize = 0;
    /**
     * Once 1000 instances are pooled, a further recycled instance is simply not linked in and is
     * left for garbage collection.
     */
    private static final int MAX_POOL_SIZE = 1000;
    /**
     * 内部使用，用于连接链表
     */
    GroupRequest next;

    /**
     * 展现的上下文
     */
    public Context mContext;

    /**
     * 展现的View的宽度
     */
    public int mWidth;

    /**
     * 插入的View
     */
    public View mInsertView;

    /**
     * UI对象
     */
    public IUserInfoGroupView mRecycleUIV;

    /**
     * 组件ID
     */
    public String mComponentId;

    /**
     * 用户ID
     */
    public long mUid;

    /**
     * 备用参数
     */
    public Map<String, String> mExtraParams;

    /**
     * 单一通讯录视图的默认类型
     */
    public int mDefaultViewType;

    /**
     * 默认头像
     */
    public DefaultAvatar mDefaultAvatar;

    /**
     * 默认标题
     */
    public DefaultNickname mDefaultNickname;

    /**
     * 参数复位
     */
    public void recycle() {
        // References are cleared before the push, so a pooled object keeps no Context, View or UI
        // object reachable.
        mContext = null;
        mWidth = 0;
        mInsertView = null;
        mRecycleUIV = null;
        mComponentId = null;
        mUid = 0;
        mExtraParams = null;
        // The nested default objects are returned to their own recycling and then detached, so a
        // later request taken from the pool cannot share them.
        if (null != mDefaultAvatar) {
            mDefaultAvatar.recycle();
        }
        mDefaultAvatar = null;

        if (null != mDefaultNickname) {
            mDefaultNickname.recycle();
        }
        mDefaultNickname = null;
        // Example: with sPoolSize at 999, this object becomes the new head and the count reaches
        // 1000. The next recycle sees 1000 and skips the push.
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    private GroupRequest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @return 用于获取UserInfoViewGroup所需参数的实例。
     * 使用完毕后调用{@link #recycle()}进行回收。
     */
    public static GroupRequest obtain() {
        // Pops the head under the lock. Clearing next detaches the returned object from the rest
        // of the list.
        synchronized (sPoolSync) {
            if (sPool != null) {
                final GroupRequest m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        // An empty pool falls through to a fresh allocation outside the lock.
        return new GroupRequest();
    }

    private void readFromParcel(Parcel in) {
        this.mWidth = in.readInt();
        this.mComponentId = in.readString();
        this.mUid = in.readLong();

        // The count prefix drives the loop. A null map was written as 0, so after a round trip it
        // comes back as an empty HashMap rather than null.
        int size = in.readInt();
        this.mExtraParams = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            mExtraParams.put(key, value);
        }
        this.mDefaultViewType = in.readInt();
        // Nickname is read before avatar to match the write order; swapping either side would
        // misread the parcel.
        this.mDefaultNickname = in.readParcelable(DefaultNickname.class.getClassLoader());
        this.mDefaultAvatar = in.readParcelable(DefaultAvatar.class.getClassLoader());
        this.next = in.readParcelable(GroupRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mWidth);
        dest.writeString(this.mComponentId);
        dest.writeLong(this.mUid);

        // A null map is written as a zero count so the reader always finds an int here.
        if (null == mExtraParams) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mExtraParams.size());
            for (Map.Entry<String, String> en : mExtraParams.entrySet()) {
                dest.writeString(en.getKey());
                dest.writeString(en.getValue());
            }
        }

        dest.writeInt(this.mDefaultViewType);
        dest.writeParcelable(this.mDefaultNickname, flags);
        dest.writeParcelable(this.mDefaultAvatar, flags);
        dest.writeParcelable(this.next, flags);
    }

    public static final Parcelable.Creator<GroupRequest> CREATOR = new Parcelable.Creator<GroupRequest>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public GroupRequest createFromParcel(Parcel source) {
            // The instance comes from the pool. Fields not read from the parcel are null, either
            // because recycle cleared them or because the object was freshly constructed.
            GroupRequest request = GroupRequest.obtain();
            request.readFromParcel(source);
            return request;
        }

        @Override
        public GroupRequest[] newArray(int size) {
            return new GroupRequest[size];
        }
    };
}
