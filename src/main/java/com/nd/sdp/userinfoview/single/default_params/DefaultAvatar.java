/*
 * Holds a default-avatar description, a mask name and a size, so it can be passed through a
 * Parcel. Instances come from a shared free list instead of fresh allocation: obtain pops a pooled
 * object or creates one, recycle clears the fields and pushes the object back, and the Parcelable
 * creator fills a pooled object from the parcel. The pool head, its count and each object's next
 * link are shared by all threads and guarded by one lock.
 */
package com.nd.sdp.userinfoview.single.default_params;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 默认头像对象
 */
public final class DefaultAvatar implements Parcelable {
    /**
     * Number of objects currently on the free list; obtain and recycle keep it equal to the chain
     * length while holding sPoolSync.
     */
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 1000;
    private static DefaultAvatar sPool;
    private static final Object sPoolSync = new Object();

    public static final Parcelable.Creator<DefaultAvatar> CREATOR = new Parcelable.Creator<DefaultAvatar>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public DefaultAvatar createFromParcel(Parcel source) {
            DefaultAvatar obj = DefaultAvatar.obtain();
            obj.readFromParcel(source);
            return obj;
        }

        @Override
        public DefaultAvatar[] newArray(int size) {
            return new DefaultAvatar[size];
        }
    };

    public String mMask;
    public int mSize;
    DefaultAvatar next;

    private DefaultAvatar() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Pops the head of the free list under the lock and clears its next link, so the caller does
     * not carry the pool chain. When the list is empty, allocation happens after the lock is
     * released.
     */
    protected static DefaultAvatar obtain() {
        synchronized (sPoolSync) {
            if (null != sPool) {
                DefaultAvatar m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }

        return new DefaultAvatar();
    }

    public void recycle() {
        mSize = 0;
        mMask = null;
        synchronized (sPoolSync) {
            // Once 1000 objects are pooled, further recycled objects are not linked in and are
            // left to the garbage collector.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    private void readFromParcel(Parcel source) {
        // Must read in writeToParcel's order: string, int, then the nested next object.
        mMask = source.readString();
        mSize = source.readInt();
        next = source.readParcelable(DefaultAvatar.class.getClassLoader());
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
