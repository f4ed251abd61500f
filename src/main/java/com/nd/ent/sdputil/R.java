package com.nd.ent.sdputil;

import com.nd.sdp.imapp.fix.Hack;

public final class R {

    public static final class drawable {
        public drawable() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final int ent_sdp_util_default_avatar = 2130838916;

    }

}
