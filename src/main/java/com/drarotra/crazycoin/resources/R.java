package com.drarotra.crazycoin.resources;

public final class R {
    private R() { }
    public static final class drawable {
        public static final int notification_app_icon = 0x7f080214;
        public static final int notification_bg = 0x7f080215;
        public static final int notification_icon = 0x7f08021b;
        private drawable() { }
    }
    public static final class string {


        // FB
        public static final int facebook_app_id = 0x7f120104;
        // FB
        public static final int facebook_client_token = 0x7f120105;
        // FB
        public static final int fb_login_protocol_scheme = 0x7f120109;

        private string() { }
    }
}
