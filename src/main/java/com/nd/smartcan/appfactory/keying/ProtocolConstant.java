/*
 * Holds protocol enums. TYPE_PROTOCOL pairs each constant with its protocol name; for example,
 * HTML maps to "http".
 */
package com.nd.smartcan.appfactory.keying;

/**
 * 协议相关常量
 */
public final class ProtocolConstant {

    private ProtocolConstant() {
    }

    /**
     * 运行环境（G_app_config / biz_env 中 env 的取值，见 ProtocolUtils.getEnvByKey）
     */
    public enum ENV_TYPE {
        UNKNOWN, DEV, TEST, PRE_FORMAL, PRESSUER_TEST, INTEGRATION, FORMAL, FORMAL_B, AWS, PARTY_HOME
    }

    /**
     * 协议类型，toString() 为协议名
     */
    public enum TYPE_PROTOCOL {
        /**
         * COMPONENT.toString() gives "cmp". A lookup by name should use isEqual, not the
         * constant's own name.
         */
        COMPONENT("cmp"), HTML("http"), REACT("react"), PLUGIN("plugin");

        private final String mName;

        TYPE_PROTOCOL(String name) {
            mName = name;
        }

        /**
         * The comparison is exact and case-sensitive, so "HTTP" does not match HTML.
         */
        public boolean isEqual(String name) {
            return mName.equals(name);
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * 角标类型
     */
    public enum TYPE_BADGET {
        HAVE_MSG, NO_MSG
    }
}
