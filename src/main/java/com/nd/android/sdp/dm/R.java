package com.nd.android.sdp.dm;

import com.nd.sdp.imapp.fix.Hack;

public final class R {
    public R() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final class drawable {
        public static final int dm_dialog_bg = 2130838837;
        public static final int downloadmanager_ic_block;
        public static final int downloadmanager_ic_pause;

        static {
            downloadmanager_ic_block = 2130838845;
            downloadmanager_ic_pause = 2130838846;
        }

        public drawable() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static final class string {
        public static final int downloadmanager_cancel;
        public static final int downloadmanager_download_complete_content;
        public static final int downloadmanager_download_complete_title;
        public static final int downloadmanager_download_failed_content;
        public static final int downloadmanager_download_failed_title;
        public static final int downloadmanager_downloading;
        public static final int downloadmanager_network_type_warning_dialog_cancel;
        public static final int downloadmanager_network_type_warning_dialog_content;
        public static final int downloadmanager_network_type_warning_dialog_ok;
        public static final int downloadmanager_network_type_warning_dialog_title;
        public static final int downloadmanager_pause;

        static {
            downloadmanager_cancel = 2131231022;
            downloadmanager_download_complete_content = 2131231023;
            downloadmanager_download_complete_title = 2131231024;
            downloadmanager_download_failed_content = 2131231025;
            downloadmanager_download_failed_title = 2131231026;
            downloadmanager_downloading = 2131231027;
            downloadmanager_network_type_warning_dialog_cancel = 2131232418;
            downloadmanager_network_type_warning_dialog_content = 2131232419;
            downloadmanager_network_type_warning_dialog_ok = 2131232420;
            downloadmanager_network_type_warning_dialog_title = 2131232421;
            downloadmanager_pause = 2131231028;
        }

        public string() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static final class style {
        public static final int DmDialogStyle = 2131296582;

        public style() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
