/*
 * Collects the settings for a group user-info view and turns them into a GroupRequest through
 * build(). Instances come from a static pool through obtain() and go back through recycle(), which
 * clears every field first. The pool is a singly linked list through next, guarded by sPoolSync
 * and capped at MAX_POOL_SIZE. Parcelable support writes width, view type, the default builders,
 * component id, uid, next and the extra parameters, then reads them back into a pooled instance.
 * Context, insert view and recycled view are not carried across a parcel.
 */
package com.nd.sdp.userinfoview.group;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.internal.GroupRequest;
import com.nd.sdp.userinfoview.single.ViewType;
import com.nd.sdp.userinfoview.single.default_params.DefaultAvatarBuilder;
import com.nd.sdp.userinfoview.single.default_params.DefaultNicknameBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建GroupRequestBuilder对象， 生成GroupRequest
 */

public class GroupRequestBuilder implements Parcelable {
    private Context mContext;//外部传入
    private int mWidth;//外部传入
    /**
     * The default view type. recycle() resets it, so a pooled builder starts like a new one.
     */
    private int mViewType = ViewType.ALL;
    private View mInsertView;//外部传入
    private IUserInfoGroupView mRecycleUIV;//外部传入

    private DefaultNicknameBuilder mDefaultNicknameBuilder;
    private DefaultAvatarBuilder mDefaultAvatarBuilder;

    private String mComponentId;//外部传入
    private long mUid;//外部传入
    private Map<String, String> mExtraParam;//外部传入
    /**
     * Head of the pool list. sPoolSize counts the builders linked from it.
     */
    private static GroupRequestBuilder sPool;
    private static int sPoolSize = 0;
    private static final Object sPoolSync = new Object();
    /**
     * Once 1000 builders are pooled, further recycled builders are not kept.
     */
    private static final int MAX_POOL_SIZE = 1000;
    /**
     * Links pooled builders to each other, and is also written to and read from the parcel.
     */
    GroupRequestBuilder next; // parcelable

    @Retention(RetentionPolicy.SOURCE)
    public @interface viewType {
    }

    /**
     * Pops the pool head under the lock, or creates a new builder when the pool is empty. The
     * constructor is private, so this is the only way to get a builder from outside.
     */
    public static GroupRequestBuilder obtain() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                GroupRequestBuilder m = sPool;
                sPool = m.next;
                // Cutting the link keeps the rest of the pool out of this builder and makes
                // writeToParcel write a null next.
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new GroupRequestBuilder();
    }

    /**
     * After this call the builder may be handed out again by obtain, so callers must stop using
     * it. The default builders it holds are recycled too, even ones created by build().
     */
    public void recycle() {
        mContext = null;
        mWidth = 0;
        mInsertView = null;
        mRecycleUIV = null;
        mComponentId = null;
        mUid = 0l;
        mExtraParam = null;
        mViewType = ViewType.ALL;
        if (mDefaultAvatarBuilder != null) {
            mDefaultAvatarBuilder.recycle();
        }
        mDefaultAvatarBuilder = null;
        if (mDefaultNicknameBuilder != null) {
            mDefaultNicknameBuilder.recycle();
        }
        mDefaultNicknameBuilder = null;
        // Fields are cleared before the push, so the next obtain gets a builder in its default
        // state.
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    private GroupRequestBuilder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public GroupRequestBuilder setContext(Context context) {
        mContext = context;
        return this;
    }

    public GroupRequestBuilder setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    public GroupRequestBuilder setInsertView(View mInsertView) {
        this.mInsertView = mInsertView;
        return this;
    }

    public GroupRequestBuilder setRecycleUIV(IUserInfoGroupView mRecycleUIV) {
        this.mRecycleUIV = mRecycleUIV;
        return this;
    }

    public GroupRequestBuilder setDefaultViewType(@viewType int type) {
        mViewType = type;
        return this;
    }

    public GroupRequestBuilder setDefaultNicknameBuilder(DefaultNicknameBuilder nicknameBuilder) {
        this.mDefaultNicknameBuilder = nicknameBuilder;
        return this;
    }

    public GroupRequestBuilder setDefaultAvatarBuilder(DefaultAvatarBuilder avatarBuilder) {
        this.mDefaultAvatarBuilder = avatarBuilder;
        return this;
    }

    public GroupRequestBuilder setComponentId(String componentId) {
        this.mComponentId = componentId;
        return this;
    }

    public GroupRequestBuilder setUid(long uid) {
        this.mUid = uid;
        return this;
    }
    public GroupRequestBuilder setExtraParam(Map<String, String> extraParam) {
        this.mExtraParam = extraParam;
        return this;
    }

    /**
     * Missing default builders are obtained here and kept on this builder, so recycle() later
     * returns them as well. Calling build() again reuses the same default builders. The extra
     * parameter map is passed by reference, not copied.
     */
    public GroupRequest build() {
        GroupRequest groupRequest = GroupRequest.obtain();
        groupRequest.mContext = mContext;
        groupRequest.mInsertView = mInsertView;
        groupRequest.mWidth = mWidth;
        groupRequest.mRecycleUIV = mRecycleUIV;
        if (mDefaultAvatarBuilder == null) {
            mDefaultAvatarBuilder = DefaultAvatarBuilder.obtain();
        }
        groupRequest.mDefaultAvatar = mDefaultAvatarBuilder.build();
        if (mDefaultNicknameBuilder == null) {
            mDefaultNicknameBuilder = DefaultNicknameBuilder.obtain();
        }
        groupRequest.mDefaultNickname = mDefaultNicknameBuilder.build();
        groupRequest.mComponentId = mComponentId;
        groupRequest.mUid = mUid;
        groupRequest.mExtraParams = mExtraParam;
        groupRequest.mDefaultViewType = mViewType;
        return groupRequest;
    }


    /*************************************parcelable start*************************************/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWidth);
        dest.writeInt(mViewType);
        dest.writeParcelable(mDefaultNicknameBuilder, flags);
        dest.writeParcelable(mDefaultAvatarBuilder, flags);
        dest.writeString(mComponentId);
        dest.writeLong(mUid);
        dest.writeParcelable(next, flags);
        if (mExtraParam == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(mExtraParam.size());
        for(Map.Entry<String,String> entry : mExtraParam.entrySet()){
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

    }

    public static final Creator<GroupRequestBuilder> CREATOR = new Creator<GroupRequestBuilder>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public GroupRequestBuilder createFromParcel(Parcel in) {
            // The new builder is taken from the pool rather than created directly.
            GroupRequestBuilder builder = GroupRequestBuilder.obtain();
            builder.readFromParcel(in);
            return builder;
        }

        @Override
        public GroupRequestBuilder[] newArray(int size) {
            return new GroupRequestBuilder[size];
        }
    };

    private void readFromParcel(Parcel in) {
        this.mWidth = in.readInt();
        this.mViewType = in.readInt();
        this.mDefaultNicknameBuilder = in.readParcelable(DefaultNicknameBuilder.class.getClassLoader());
        this.mDefaultAvatarBuilder = in.readParcelable(DefaultAvatarBuilder.class.getClassLoader());
        this.mComponentId = in.readString();
        this.mUid = in.readLong();
        this.next = in.readParcelable(GroupRequestBuilder.class.getClassLoader());
        int size = in.readInt();
        // A map written as size 0 comes back as an empty HashMap, not null.
        this.mExtraParam = new HashMap<>(size);
        for(int i = 0; i < size; i++){
            String key = in.readString();
            String value = in.readString();
            this.mExtraParam.put(key, value);
        }
    }

    /*************************************parcelable end*************************************/
}
