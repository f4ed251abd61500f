/*
 * Holds one display item for a user under a component key: the mango id, an error code, an order,
 * type and text, styling values (dentry id, font size, icon size, foreground and background
 * colour, mask, mono and auto flags), an update time and an extra-parameter string. It implements
 * UserInfoItem, so it can sit in the item list of a user record. It also implements Parcelable:
 * writeToParcel and the Parcel constructor handle the same seventeen values in the same sequence,
 * and CREATOR is how Android rebuilds an instance from a Parcel. Only type and text can change
 * after construction, through their setters.
 */
package com.nd.sdp.userinfoview.sdk.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.process.UserInfoItem;

public final class DBUserInfo implements Parcelable, UserInfoItem {
    // component id
    private final String mComponentKey;

    // user id
    private final long mUid;
    private final String mMangoId;
    private final int mErrorCode;

    private final int mOrder;
    private final boolean mMono;
    private final boolean mAuto;
    private final int mIconSize;

    /**
     * Type and text are the only non-final fields; setType and setText replace them in place, so
     * every holder of this same object sees the new value.
     */
    private String mType;
    private String mText;
    private final String mDentryId;
    private final String mFontSize;
    private final String mFgColor;
    private final String mBgColor;
    private final String mMask;

    private final long mUpdatedTime;
    private final String mExtParamsString;

    /**
     * Parameters follow the parcel layout used by writeToParcel, not the field declaration order.
     * Several neighbours share a type (String, int, boolean), so swapping two arguments still
     * compiles, for example passing fgColor and bgColor the other way round.
     */
    public DBUserInfo(final String mMangoId,
                      final int mErrorCode,
                      final int mOrder,
                      final String mComponentKey,
                      final long mUid,
                      final String mType,
                      final String mText,
                      final String mDentryId,
                      final String mFontSize,
                      final int mIconSize,
                      final String mFgColor,
                      final String mBgColor,
                      final String mMask,
                      final boolean mMono,
                      final boolean mAuto,
                      final long mUpdatedTime,
                      final String mExtParamsString) {
        this.mMangoId = mMangoId;
        this.mErrorCode = mErrorCode;

        this.mOrder = mOrder;
        this.mComponentKey = mComponentKey;
        this.mUid = mUid;

        this.mType = mType;
        this.mText = mText;
        this.mDentryId = mDentryId;
        this.mFontSize = mFontSize;
        this.mIconSize = mIconSize;
        this.mFgColor = mFgColor;
        this.mBgColor = mBgColor;

        this.mMask = mMask;
        this.mMono = mMono;
        this.mAuto = mAuto;
        this.mUpdatedTime = mUpdatedTime;
        this.mExtParamsString = mExtParamsString;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getMangoId() {
        return mMangoId;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getOrder() {
        return mOrder;
    }

    public String getComponentKey() {
        return mComponentKey;
    }

    public long getUid() {
        return mUid;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public String getText() {
        return mText;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public String getDentryId() {
        return mDentryId;
    }

    public String getFontSize() {
        return mFontSize;
    }

    public int getIconSize() {
        return mIconSize;
    }

    public String getFgColor() {
        return mFgColor;
    }

    public String getBgColor() {
        return mBgColor;
    }

    public String getMask() {
        return mMask;
    }

    public boolean isMono() {
        return mMono;
    }

    public boolean isAuto() {
        return mAuto;
    }

    public long getUpdatedTime() {
        return mUpdatedTime;
    }

    public String getExtParamsString() {
        return mExtParamsString;
    }

    /**
     * Returns 0 because no field is a file descriptor, so the parcel needs no special-object flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMangoId);
        dest.writeInt(this.mErrorCode);
        dest.writeInt(this.mOrder);
        dest.writeString(this.mComponentKey);
        dest.writeLong(this.mUid);
        dest.writeString(this.mType);
        dest.writeString(this.mText);
        dest.writeString(this.mDentryId);
        dest.writeString(this.mFontSize);
        dest.writeInt(this.mIconSize);
        dest.writeString(this.mFgColor);
        dest.writeString(this.mBgColor);
        dest.writeString(this.mMask);
        // Each flag goes out as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.mMono ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mAuto ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mUpdatedTime);
        dest.writeString(this.mExtParamsString);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a boolean is restored as true for any
     * nonzero byte, so 1 becomes true and 0 becomes false.
     */
    protected DBUserInfo(Parcel in) {
        this.mMangoId = in.readString();
        this.mErrorCode = in.readInt();
        this.mOrder = in.readInt();
        this.mComponentKey = in.readString();
        this.mUid = in.readLong();
        this.mType = in.readString();
        this.mText = in.readString();
        this.mDentryId = in.readString();
        this.mFontSize = in.readString();
        this.mIconSize = in.readInt();
        this.mFgColor = in.readString();
        this.mBgColor = in.readString();
        this.mMask = in.readString();
        this.mMono = in.readByte() != 0;
        this.mAuto = in.readByte() != 0;
        this.mUpdatedTime = in.readLong();
        this.mExtParamsString = in.readString();
    }

    /**
     * Required by the Parcelable contract: Android looks up this static field to unmarshal
     * DBUserInfo values, calling createFromParcel for each object and newArray when it needs a
     * typed array of a given size.
     */
    public static final Parcelable.Creator<DBUserInfo> CREATOR = new Parcelable.Creator<DBUserInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public DBUserInfo createFromParcel(Parcel source) {
            return new DBUserInfo(source);
        }

        @Override
        public DBUserInfo[] newArray(int size) {
            return new DBUserInfo[size];
        }
    };
}
