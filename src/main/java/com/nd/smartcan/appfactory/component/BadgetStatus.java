/*
 * Parcelable badge state. Type, message and visibility have setters. The style fields have no
 * setters and get values only from a Parcel, so a default-constructed instance has them as zero
 * and false. The Parcel constructor reads the fields in exactly the order that writeToParcel
 * writes them.
 */
package com.nd.smartcan.appfactory.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * 角标状态
 */
public class BadgetStatus implements Parcelable {
    private ProtocolConstant.TYPE_BADGET mType;
    private String mMessage;
    private boolean mIsVisible;
    private boolean mOpenAnimation;
    private int mBgColor;
    private int mBgOvalWidth;
    private int mBgOvalHeight;
    private int mBgMarginTop;
    private int mBgMarginRight;
    private int mTextSize;

    public ProtocolConstant.TYPE_BADGET getType() {
        return mType;
    }

    public void setType(ProtocolConstant.TYPE_BADGET type) {
        mType = type;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setIsVisible(boolean visible) {
        mIsVisible = visible;
    }

    public boolean isOpenAnimation() {
        return mOpenAnimation;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public int getBgOvalWidth() {
        return mBgOvalWidth;
    }

    public int getBgOvalHeight() {
        return mBgOvalHeight;
    }

    public int getBgMarginTop() {
        return mBgMarginTop;
    }

    public int getBgMarginRight() {
        return mBgMarginRight;
    }

    public int getTextSize() {
        return mTextSize;
    }

    /**
     * 是否设置了自定义的角标样式（背景椭圆的宽高）
     */
    public boolean IsWork() {
        // Both dimensions must be positive. For example, width 20 with height 0 gives false, so a
        // default instance reports no custom style.
        return mBgOvalWidth > 0 && mBgOvalHeight > 0;
    }

    public BadgetStatus() {
    }

    protected BadgetStatus(Parcel in) {
        int type = in.readInt();
        // -1 marks a null type; any other value is an ordinal. Reordering the TYPE_BADGET
        // constants therefore changes what an already parceled value decodes to.
        mType = type < 0 ? null : ProtocolConstant.TYPE_BADGET.values()[type];
        mMessage = in.readString();
        // Booleans are stored as ints, 1 for true and 0 for false; any nonzero value reads back as
        // true.
        mIsVisible = in.readInt() != 0;
        mOpenAnimation = in.readInt() != 0;
        mBgColor = in.readInt();
        mBgOvalWidth = in.readInt();
        mBgOvalHeight = in.readInt();
        mBgMarginTop = in.readInt();
        mBgMarginRight = in.readInt();
        mTextSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. A new field has to be
        // added at the same position in both.
        dest.writeInt(mType == null ? -1 : mType.ordinal());
        dest.writeString(mMessage);
        dest.writeInt(mIsVisible ? 1 : 0);
        dest.writeInt(mOpenAnimation ? 1 : 0);
        dest.writeInt(mBgColor);
        dest.writeInt(mBgOvalWidth);
        dest.writeInt(mBgOvalHeight);
        dest.writeInt(mBgMarginTop);
        dest.writeInt(mBgMarginRight);
        dest.writeInt(mTextSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BadgetStatus> CREATOR = new Creator<BadgetStatus>() {
        @Override
        public BadgetStatus createFromParcel(Parcel in) {
            return new BadgetStatus(in);
        }

        @Override
        public BadgetStatus[] newArray(int size) {
            return new BadgetStatus[size];
        }
    };
}
