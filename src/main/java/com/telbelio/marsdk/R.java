package com.telbelio.marsdk;

public final class R {

    private R() {}

    public static final class id {
        public static final int content = 2131034114;
        public static final int icon = 2131034115;

        private id() {}
    }
}
