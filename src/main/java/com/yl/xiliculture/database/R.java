package com.yl.xiliculture.database;

public final class R {
    public static final class string {
        public static final int app_name = 2131558444;
        public static final int text_address_saving = 2131558561;
        public static final int text_data_loading = 2131558605;
        public static final int text_order_on_create = 2131558717;
        public static final int text_query_empty = 2131558738;
        public static final int text_unlimited = 2131558791;
    }
}
