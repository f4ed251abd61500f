package com.nd.ent.error;

import com.nd.sdp.imapp.fix.Hack;

public final class R {

    public static final class string {
        public string() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final int ent_error_error_retry = 2131232422;
        public static final int ent_error_maf_status_network_connection_failed = 2131232423;
        public static final int ent_error_waf_status_cancel_by_interceptor = 2131232424;
        public static final int ent_error_waf_status_network_connection_failed = 2131232425;
        public static final int ent_error_waf_status_network_connection_timeout = 2131232426;
        public static final int ent_error_waf_status_unknown_error = 2131232427;

    }


    public static final class id {
        public id() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final int ent_error_dao_empty_prefix_key = 2131689490;

    }

}
