/*
 * Holds a display name and the millisecond time it was fetched, as NameCache stores it, with no
 * setters, and can be written to and rebuilt from a Parcel.
 */
package com.nd.sdp.userinfoview.sdk.internal.name;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;

public class NameEntity implements Parcelable {
    private long mUpdateTime;
    private String mNickName;

    public NameEntity(long updateTime, String nickName) {
        mUpdateTime = updateTime;
        mNickName = nickName;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public String getNickName() {
        return mNickName;
    }

    /**
     * Reads fields in the same order that writeToParcel writes them, long then string. Changing
     * one order without the other corrupts the values.
     */
    private NameEntity(Parcel source) {
        mUpdateTime = source.readLong();
        mNickName = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mUpdateTime);
        dest.writeString(mNickName);
    }

    /**
     * Android rebuilds entries and arrays of entries from a Parcel through this static creator.
     */
    public static final Parcelable.Creator<NameEntity> CREATOR = new Parcelable.Creator<NameEntity>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public NameEntity createFromParcel(Parcel source) {
            return new NameEntity(source);
        }

        @Override
        public NameEntity[] newArray(int size) {
            return new NameEntity[size];
        }
    };
}
