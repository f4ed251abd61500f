/*
 * Mutable holder for a group view's layout values: total height, line count, and the vertical
 * offsets of the avatar and of the user-info rows. LayoutPresenter reads the two offsets when
 * placing views.
 */
package com.nd.sdp.userinfoview.group.internal;

import com.nd.sdp.imapp.fix.Hack;

public class HeightInfo {
    private int mHeight;
    private int mLineCount;
    private int mAvatarY;
    private int mUserInfoY;

    public HeightInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Sets height and line count together and leaves both offsets as they were.
     */
    public void setHeightLineCount(int height, int lineCount) {
        mHeight = height;
        mLineCount = lineCount;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getLineCount() {
        return mLineCount;
    }

    public void setLineCount(int lineCount) {
        mLineCount = lineCount;
    }

    public int getAvatarY() {
        return mAvatarY;
    }

    public void setAvatarY(int avatarY) {
        mAvatarY = avatarY;
    }

    public int getUserInfoY() {
        return mUserInfoY;
    }

    public void setUserInfoY(int userInfoY) {
        mUserInfoY = userInfoY;
    }
}
