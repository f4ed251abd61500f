/*
 * Builds DefaultAvatar values from an integer mask choice and a size, and is itself Parcelable and
 * pooled the same way as the object it builds. setMask maps the choice to a mask name, setSize
 * stores the size, and build copies both into a DefaultAvatar taken from that class's pool. The
 * builder's own free list is separate from DefaultAvatar's. recycle restores the defaults, the
 * circular mask and size 80, before pooling, so a builder from obtain starts with those values.
 */
package com.nd.sdp.userinfoview.single.default_params;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 本地装配的默认头像的建造者
 */
public class DefaultAvatarBuilder implements Parcelable {

    /**
     * 圆形头像mask
     */
    public static final int MASK_CIRCLE = 0;
    /**
     * 圆角矩形头像mask
     */
    public static final int MASK_FILLET = 1;

    /**
     * 圆形头像mask
     */
    public static final String MASK = "circular";
    /**
     * 头像大小，默认为80。
     */
    public static final int AVATAR_SIZE = 80;

    private String mMask = MASK;

    private int mSize = AVATAR_SIZE;

    private DefaultAvatarBuilder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 设置默认头像mask
     *
     * @param mask 圆形=0，圆角矩形=1，默认为圆形=0
     * @return DefaultAvatar构造器
     */
    public DefaultAvatarBuilder setMask(int mask) {
        // Only MASK_FILLET selects the rounded-rectangle name. Every other value, including
        // MASK_CIRCLE and out-of-range numbers such as 5 or -1, falls back to the circular name.
        if (mask == MASK_FILLET) {
            mMask = "fillet";
        } else {
            mMask = "circular";
        }
        return this;
    }

    /**
     * 设置默认头像大小，默认为80
     *
     * @param size 大小
     * @return DefaultAvatar构造器
     */
    public DefaultAvatarBuilder setSize(int size) {
        // Stored as given with no range check, so zero or negative sizes reach the built avatar
        // unchanged.
        mSize = size;
        return this;
    }

    public DefaultAvatar build() {
        // Each call takes a fresh or pooled DefaultAvatar, so building twice yields two separate
        // objects with the same values. The builder keeps its settings.
        DefaultAvatar result = DefaultAvatar.obtain();
        result.mMask = mMask;
        result.mSize = mSize;
        return result;
    }

    DefaultAvatarBuilder next;

    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 1000;
    private static DefaultAvatarBuilder sPool;
    private static final Object sPoolSync = new Object();

    public static final Parcelable.Creator<DefaultAvatarBuilder> CREATOR = new Parcelable.Creator<DefaultAvatarBuilder>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public DefaultAvatarBuilder createFromParcel(Parcel source) {
            DefaultAvatarBuilder obj = DefaultAvatarBuilder.obtain();
            obj.readFromParcel(source);
            return obj;
        }

        @Override
        public DefaultAvatarBuilder[] newArray(int size) {
            return new DefaultAvatarBuilder[size];
        }
    };

    public static DefaultAvatarBuilder obtain() {
        synchronized (sPoolSync) {
            if (null != sPool) {
                DefaultAvatarBuilder m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }

        return new DefaultAvatarBuilder();
    }

    public void recycle() {
        // Defaults go back before the object enters the pool, so the next obtain caller does not
        // inherit this builder's mask or size.
        mSize = AVATAR_SIZE;
        mMask = MASK;
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    private void readFromParcel(Parcel source) {
        // Reads fields in exactly the order writeToParcel writes them: mask, size, then the nested
        // next object.
        mMask = source.readString();
        mSize = source.readInt();
        next = source.readParcelable(DefaultAvatarBuilder.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMask);
        dest.writeInt(mSize);
        dest.writeParcelable(next, flags);
    }

}
