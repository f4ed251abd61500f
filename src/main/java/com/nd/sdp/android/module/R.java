package com.nd.sdp.android.module;

public final class R {

    public static final class string {
        public static final int app_name = 2131165204;
        public static final int plt_elg_china_mobile = 2131166056;
        public static final int plt_elg_china_telecom = 2131166057;
        public static final int plt_elg_china_unicom = 2131166058;
    }
}
