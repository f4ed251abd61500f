/*
 * Defines the read-only record of one user that processors receive, and a Builder that makes a
 * changed copy of it. The Builder accepts only the SDK's DMUserInfo. It keeps the component id,
 * uid, extra parameters and update time, and lets a processor replace the item list and set the
 * processed flag.
 */
package com.nd.sdp.userinfoview.sdk.process;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;

import java.util.List;
import java.util.Map;

/**
 * 用户信息的 Wrapper.
 *
 * @see IProcessorManager
 */
public interface UserInfo {

    /**
     * 返回该用户信息默认的 componentId.
     *
     * @return componentId.
     */
    String getComponentId();

    /**
     * 返回与用户信息一起请求的其他参数，通常是用户分组/业务分组等其他自定义的参数。
     *
     * @return 与用户信息一起请求的其他参数
     */
    Map<String, String> getExtraParam();

    /**
     * 返回用户的 uid
     *
     * @return uid
     */
    long getUid();

    /**
     * 用户信息的更新时间。
     * 目前，如果用户信息是取自本地的，那么更新时间为返回的数据中各个字段的更新时间的最小值。
     *
     * @return UNIX 时间戳(毫秒)。
     */
    long getUpdateTime();

    /**
     * {@link UserInfoItem} 的列表。
     *
     * @return UserInfoItem 的列表。
     */
    List<? extends UserInfoItem> getUserInfoItemList();

    /**
     * 是否已被 {@link IProcessor} 加工过了。
     *
     * @return 是否已处理。
     */
    boolean hasProcessed();

    /**
     * The item list starts as the source's list and the flag starts as false, so build() without
     * hasProcessed(true) gives an unprocessed record even when the source was processed.
     */
    final class Builder {

        private final DMUserInfo mUserInfo;
        private List<? extends UserInfoItem> mList;
        private boolean mHasProcessed = false;

        /**
         * 用户信息的 Builder，尤其用于 {@link com.nd.sdp.userinfoview.sdk.process.IProcessor} 的返回值。
         *
         * @param userInfo SDK 内部实例
         */
        public Builder(UserInfo userInfo) {
            // Any other UserInfo implementation throws IllegalStateException.
            if (userInfo instanceof DMUserInfo) {
                mUserInfo = (DMUserInfo) userInfo;
            } else {
                throw new IllegalStateException("userInfo must be an instance of DMUserInfo.");
            }
            this.mList = mUserInfo.getUserInfoItemList();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Builder setList(List<? extends UserInfoItem> list) {
            // The list is stored as given, not copied.
            mList = list;
            return this;
        }

        public Builder hasProcessed(boolean hasProcessed) {
            mHasProcessed = hasProcessed;
            return this;
        }

        public UserInfo build() {
            // Builds a new DMUserInfo and leaves the source record unchanged, though both may
            // share the same item list.
            return new DMUserInfo(mUserInfo.getComponentId(),
                                  mUserInfo.getUid(),
                                  mUserInfo.getExtraParam(),
                                  mList,
                                  mUserInfo.getUpdateTime(),
                                  mHasProcessed);
        }
    }
}
