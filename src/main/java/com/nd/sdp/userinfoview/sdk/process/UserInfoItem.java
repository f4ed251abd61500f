package com.nd.sdp.userinfoview.sdk.process;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;

/**
 * 用户信息中的字段，也是 SDK 内部与服务器 API 交互的实体。
 */

public interface UserInfoItem {
    /**
     * {@link UserInfoItem#getType()} 返回的类型字符串 <strong>图标</strong>
     *
     * @see UserInfoItem#getType()
     */
    String TYPE_ICON = "ICON";

    /**
     * {@link UserInfoItem#getType()} 返回的类型字符串 <strong>标签（工号/职位等）比名字有更小的字号</strong>
     *
     * @see UserInfoItem#getType()
     */
    String TYPE_LABEL = "LABEL";

    /**
     * {@link UserInfoItem#getType()} 返回的类型字符串 <strong>姓名（会进行姓名的隐藏和加工）</strong>
     *
     * @see UserInfoItem#getType()
     */
    String TYPE_NAME = "NAME";

    /**
     * {@link UserInfoItem#getType()} 返回的类型字符串 <strong>头像</strong>
     *
     * @see UserInfoItem#getType()
     */
    String TYPE_AVATAR = "AVATAR";

    /**
     * {@link UserInfoItem#getType()} 返回的类型字符串 <strong>图标和文字的组合</strong>
     *
     * @see UserInfoItem#getType()
     */
    String TYPE_ICON_TEXT = "ICON_TEXT";

    /**
     * {@link UserInfoItem#getType()} 返回的类型字符串 <strong>普通文字</strong>
     *
     * @see UserInfoItem#getType()
     */
    String TYPE_TEXT = "TEXT";

    /**
     * {@link UserInfoItem#getType()} 返回的类型字符串 <strong>多语言字符串（根据返回的语言选择显示）</strong>
     *
     * @see UserInfoItem#getType()
     */
    String TYPE_MUL_TEXT = "MUL_TEXT";

    /**
     * {@link UserInfoItem#getType()} 返回的类型字符串 <strong>生日<strong/>
     *
     * @see UserInfoItem#getType()
     */
    String TYPE_BIRTHDAY = "BIRTHDAY";

    /**
     * {@link UserInfoItem#getType()} 返回的类型字符串 <strong>组织机构/用户编码</strong>
     *
     * @see UserInfoItem#getType()
     */
    String TYPE_ORG_USER_CODE = "ORG_USER_CODE";

    /**
     * 遮罩类型字符串 圆形遮罩
     */
    String MASK_CIRCLE = "circular";

    /**
     * 遮罩类型字符串 圆角遮罩
     */
    String MASK_FILLET = "fillet";

    /**
     * 获取当前类型<br>
     *
     * @return 字段的类型字符串
     * @see UserInfoItem#TYPE_ICON
     * @see UserInfoItem#TYPE_LABEL
     * @see UserInfoItem#TYPE_NAME
     * @see UserInfoItem#TYPE_AVATAR
     * @see UserInfoItem#TYPE_ICON_TEXT
     * @see UserInfoItem#TYPE_MUL_TEXT
     */
    String getType();

    /**
     * 若字段是姓名、标签、普通文字则为需要显示的原文。
     *
     * @return 需要显示的原文。
     */
    String getText();

    /**
     * Only the text can be replaced. Type, order, sizes, colors, mask, flags, update time and the
     * flattened extra params are copied unchanged from the source item.
     */
    final class Builder {

        private final DBUserInfo mUserInfoItem;
        private String mText;

        /**
         * 用户信息项的 Builder，尤其用于 {@link com.nd.sdp.userinfoview.sdk.process.IProcessor} 的返回值。
         *
         * @param userInfoItem SDK 内部实例
         */
        public Builder(UserInfoItem userInfoItem) {
            // Only the SDK's own DBUserInfo is accepted. Any other UserInfoItem implementation
            // throws IllegalStateException.
            if (userInfoItem instanceof DBUserInfo) {
                mUserInfoItem = (DBUserInfo) userInfoItem;
            } else {
                throw new IllegalStateException("item must be an instance of DBUserInfo.");
            }
            // Text starts as the source text, so building without setText gives a copy with the
            // same text.
            this.mText = userInfoItem.getText();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Leaving a NAME item's text empty in data marked as processed makes handleProcessedData
         * throw UIVUnCatchableException.
         */
        public Builder setText(String text) {
            mText = text;
            return this;
        }

        /**
         * Builds a new DBUserInfo with the same order and component key as the source, so it stays
         * in the position and component of the item it replaces.
         */
        public UserInfoItem build() {
            return new DBUserInfo(mUserInfoItem.getMangoId(),
                                  mUserInfoItem.getErrorCode(),
                                  mUserInfoItem.getOrder(),
                                  mUserInfoItem.getComponentKey(),
                                  mUserInfoItem.getUid(),
                                  mUserInfoItem.getType(),
                                  mText,
                                  mUserInfoItem.getDentryId(),
                                  mUserInfoItem.getFontSize(),
                                  mUserInfoItem.getIconSize(),
                                  mUserInfoItem.getFgColor(),
                                  mUserInfoItem.getBgColor(),
                                  mUserInfoItem.getMask(),
                                  mUserInfoItem.isMono(),
                                  mUserInfoItem.isAuto(),
                                  mUserInfoItem.getUpdatedTime(),
                                  mUserInfoItem.getExtParamsString());
        }
    }
}
