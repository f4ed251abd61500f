package com.nd.hy.androd.cache;

import com.nd.sdp.imapp.fix.Hack;

public final class R {

    public static final class string {
        public string() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final int app_name = 2131230758;
        public static final int plt_elg_china_mobile = 2131233925;
        public static final int plt_elg_china_telecom = 2131233926;
        public static final int plt_elg_china_unicom = 2131233927;

    }

}
