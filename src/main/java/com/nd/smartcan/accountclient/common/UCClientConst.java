/*
 * Groups shared string keys and numeric defaults into nested constant holders, one for
 * organization lookups and one for update-info events and their parameter names.
 */
package com.nd.smartcan.accountclient.common;

public final class UCClientConst {
	
	private UCClientConst() { }

    public static class ORGANIZATION_CONST {
        public static final String NODE_ID = "node_id";
        public static final String USER_ID = "user_id";
        public static final String ORG_ID = "org_id";
        /**
         * 60 * 60 * 24 = 86400, which is 24 hours when the value is read as seconds.
         */
        public static final int DEFAULT_EXPIRE = 60 * 60 * 24;//24小时过期
        public static final int DEFAULT_PAGE_SIZE = 150;
    }

    public static class UPDATE_INFO_CONST {
        public static final String EVENT_UC_UPDATE_INFO = "event_uc_update_info";
        public static final String KEY_UC_UPDATE_INFO = "key_uc_update_info";
        public static final String PARAM_UPDATE_USER_NICKNAME = "param_update_user_nickname";
        public static final String PARAM_UPDATE_USER_NAME = "param_update_user_name";
        public static final String PARAM_UPDATE_MOBILE = "param_update_mobile";
        public static final String PARAM_UPDATE_USER_EX_INFO = "param_update_user_ex_info";
        public static final String PARAM_UPDATE_REALM_EX_INFO = "param_update_realm_ex_info";
        public static final String PARAM_UPDATE_PASSWORD = "param_update_password";
    }
}
