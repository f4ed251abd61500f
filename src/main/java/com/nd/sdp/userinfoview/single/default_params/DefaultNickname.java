/*
 * Carries a default nickname with its font size, font colour and background colour as strings, so
 * the values can be passed through a Parcel. Instances are reused through a lock-guarded free
 * list: obtain reuses a pooled object or makes a new one, recycle nulls all four texts and returns
 * the object to the list, and the Parcelable creator fills a pooled object from parcel data. The
 * next field serves as the free-list link and is also written to and read from the parcel.
 */
package com.nd.sdp.userinfoview.single.default_params;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 默认昵称对象
 */
public final class DefaultNickname implements Parcelable {
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 1000;
    private static DefaultNickname sPool;
    private static final Object sPoolSync = new Object();

    public static final Parcelable.Creator<DefaultNickname> CREATOR = new Parcelable.Creator<DefaultNickname>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public DefaultNickname createFromParcel(Parcel source) {
            DefaultNickname obj = DefaultNickname.obtain();
            obj.readFromParcel(source);
            return obj;
        }

        @Override
        public DefaultNickname[] newArray(int size) {
            return new DefaultNickname[size];
        }
    };

    public String mDefaultNickname;
    public String mFontSize;
    public String mFontColor;
    public String mBgColor;
    DefaultNickname next;

    private DefaultNickname() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Popping clears the popped object's next link, so a handed-out object no longer points into
     * the pool. An empty pool leads to a new allocation after the lock is released.
     */
    protected static DefaultNickname obtain() {
        synchronized (sPoolSync) {
            if (null != sPool) {
                DefaultNickname m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }

        return new DefaultNickname();
    }

    public void recycle() {
        mDefaultNickname = null;
        mFontSize = null;
        mFontColor = null;
        mBgColor = null;
        synchronized (sPoolSync) {
            // The pool is capped at 1000 entries; beyond that, recycled objects are not kept.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDefaultNickname);
        dest.writeString(mFontSize);
        dest.writeString(mFontColor);
        dest.writeString(mBgColor);
        dest.writeParcelable(next, flags);
    }

    private void readFromParcel(Parcel source) {
        // Field order must match writeToParcel: nickname, font size, font colour, background
        // colour, then the nested next object.
        mDefaultNickname = source.readString();
        mFontSize = source.readString();
        mFontColor = source.readString();
        mBgColor = source.readString();
        next = source.readParcelable(DefaultNickname.class.getClassLoader());
    }
}
