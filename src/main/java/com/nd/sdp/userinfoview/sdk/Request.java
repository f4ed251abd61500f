/*
 * Carries one user-info query: the component, the list of uids and optional extra parameters. It
 * can only be made through Builder, whose createRequest checks the fields and boxes the ids into a
 * List<Long>.
 */
package com.nd.sdp.userinfoview.sdk;

import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求对象
 */
public class Request {
    public final List<Long> mIds;
    public final String mComponent;
    public final Map<String, String> mExtraParams;

    private Request(String pComponent, List<Long> pUids, Map<String, String> pExtraParams) {
        mComponent = pComponent;
        mIds = pUids;
        mExtraParams = pExtraParams;
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 请求的Builder
     */
    public static class Builder {
        private String mComponent;
        private long[] mIds;
        private Map<String, String> mExtraParams;

        public Builder() {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * 设置请求对方
         * @param pComponent 请求对方
         * @return this
         */
        public Builder setComponent(String pComponent) {
            mComponent = pComponent;
            return this;
        }

        /**
         * 设置请求的人的Id列表
         * @param pIds 请求的人的Id列表
         * @return this
         */
        public Builder setIds(long[] pIds) {
            // Copies the array so later changes to the caller's array do not alter the request. A
            // null array throws NullPointerException here.
            int size = pIds.length;
            this.mIds = new long[size];
            System.arraycopy(pIds, 0, this.mIds, 0, size);
            return this;
        }

        /**
         * 设置额外参数
         * @param pExtraParams 额外参数
         * @return this
         */
        public Builder setExtraParams(Map<String, String> pExtraParams) {
            mExtraParams = pExtraParams;
            return this;
        }

        /**
         * 创建请求
         * @return 请求对象
         */
        public Request createRequest() {
            // A null or empty component, an unset id array or a zero-length array all fail with
            // UIVException. The extra params may stay null.
            if (StringUtil2.isEmpty(mComponent) || mIds == null || mIds.length <= 0) {
                throw new UIVException("invalid request");
            }
            // Ids keep their order and duplicates, so {3, 7, 3} becomes [3, 7, 3].
            List<Long> uids = new ArrayList<>();
            for (long id : mIds) {
                uids.add(id);
            }
            return new Request(mComponent, uids, mExtraParams);
        }

    }
}
