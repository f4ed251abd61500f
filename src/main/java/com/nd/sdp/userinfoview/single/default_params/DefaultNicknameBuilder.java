/*
 * Collects a nickname and its display styling and turns them into a pooled DefaultNickname.
 * Styling starts at font size "4", foreground "#000000" and background "#FFFFFFFF", while the
 * nickname itself starts null. Each setter overwrites one field and returns the builder for
 * chaining. build copies the current values into an object from DefaultNickname's pool. The
 * builder is Parcelable and keeps its own free list: obtain takes from it, and recycle restores
 * the defaults before putting the builder back.
 */
package com.nd.sdp.userinfoview.single.default_params;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 本地装配的默认昵称
 */
public final class DefaultNicknameBuilder implements Parcelable {
    /**
     * 默认昵称的字体大小
     */
    public static final String NAME_SIZE = "4";
    /**
     * 默认昵称的前景色
     */
    public static final String NAME_FG_COLOR = "#000000";
    /**
     * 默认昵称的背景色
     */
    public static final String NAME_BG_COLOR = "#FFFFFFFF";

    /**
     * Styling values are plain strings passed through unchanged. No setter parses or checks them,
     * so null or malformed values reach the built nickname as they are.
     */
    private String mFontSize = NAME_SIZE;
    private String mFontColor = NAME_FG_COLOR;
    private String mBgColor = NAME_BG_COLOR;

    private String mNickName;

    private DefaultNicknameBuilder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 设置默认昵称
     *
     * @param nickName 默认昵称
     * @return 当前对象
     */
    public DefaultNicknameBuilder setNickname(String nickName) {
        mNickName = nickName;
        return this;
    }

    /**
     * 设置字体大小
     *
     * @param fontSize 字体大小，默认为 {@link DefaultNicknameBuilder#NAME_SIZE}，即4
     * @return 当前对象
     */
    public DefaultNicknameBuilder setFontSize(String fontSize) {
        mFontSize = fontSize;
        return this;
    }

    /**
     * 设置字体颜色
     *
     * @param fontColor 字体颜色，默认为#000000
     * @return 当前对象
     */
    public DefaultNicknameBuilder setFontColor(String fontColor) {
        mFontColor = fontColor;
        return this;
    }

    /**
     * 设置背景颜色
     *
     * @param bgColor 背景颜色，默认为#FFFFFFFF
     * @return 当前对象
     */
    public DefaultNicknameBuilder setBgColor(String bgColor) {
        mBgColor = bgColor;
        return this;
    }

    /**
     * Copies the four values into the product while the builder keeps them, so a second build
     * produces an equal but separate DefaultNickname.
     */
    public DefaultNickname build() {
        DefaultNickname result = DefaultNickname.obtain();
        result.mDefaultNickname = mNickName;
        result.mFontColor = mFontColor;
        result.mFontSize = mFontSize;
        result.mBgColor = mBgColor;
        return result;
    }

    DefaultNicknameBuilder next;

    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 1000;
    private static DefaultNicknameBuilder sPool;
    private static final Object sPoolSync = new Object();

    public static final Parcelable.Creator<DefaultNicknameBuilder> CREATOR = new Parcelable.Creator<DefaultNicknameBuilder>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public DefaultNicknameBuilder createFromParcel(Parcel source) {
            DefaultNicknameBuilder obj = DefaultNicknameBuilder.obtain();
            obj.readFromParcel(source);
            return obj;
        }

        @Override
        public DefaultNicknameBuilder[] newArray(int size) {
            return new DefaultNicknameBuilder[size];
        }
    };

    /**
     * Same free-list pop as DefaultNickname.obtain, but over this class's own pool and lock, so
     * builders and built nicknames never share a list.
     */
    public static DefaultNicknameBuilder obtain() {
        synchronized (sPoolSync) {
            if (null != sPool) {
                DefaultNicknameBuilder m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }

        return new DefaultNicknameBuilder();
    }

    public void recycle() {
        // The nickname returns to null and the styling returns to the published defaults, matching
        // the state of a newly constructed builder.
        mNickName = null;
        mFontSize = NAME_SIZE;
        mFontColor = NAME_FG_COLOR;
        mBgColor = NAME_BG_COLOR;
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    private void readFromParcel(Parcel source) {
        // Reads in writeToParcel's order: the nickname comes first, ahead of the three styling
        // strings and the nested next object.
        mNickName = source.readString();
        mFontSize = source.readString();
        mFontColor = source.readString();
        mBgColor = source.readString();
        next = source.readParcelable(DefaultNicknameBuilder.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNickName);
        dest.writeString(mFontSize);
        dest.writeString(mFontColor);
        dest.writeString(mBgColor);
        dest.writeParcelable(next, flags);
    }
}
