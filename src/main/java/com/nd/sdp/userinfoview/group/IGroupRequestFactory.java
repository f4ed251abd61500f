package com.nd.sdp.userinfoview.group;

import com.nd.sdp.userinfoview.single.default_params.DefaultAvatarBuilder;
import com.nd.sdp.userinfoview.single.default_params.DefaultNicknameBuilder;

/**
 * 获取生成GroupRequest所需的各个builder
 */

public interface IGroupRequestFactory {

    /**
     * 获取单个信息builder
     *
     * @return
     */
    GroupRequestBuilder obtainGroupRequestBuilder();

    /**
     * 获取默认头像builder
     *
     * @return
     */
    DefaultAvatarBuilder obtainAvatarBuilder();

    /**
     * 获取默认昵称builder
     *
     * @return
     */
    DefaultNicknameBuilder obtainNameBuilder();

}
