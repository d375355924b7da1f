package com.yl.xiliculture.net;

public final class R {
    public static final class string {
        public static final int app_name = 2131558444;
        public static final int text_failed_to_connect_network = 2131558643;
        public static final int text_server_returned_null = 2131558764;
    }
}
