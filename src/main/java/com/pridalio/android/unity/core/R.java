package com.pridalio.android.unity.core;

public final class R {
    private R() {
        // do nothing.
    }

    public static final class string {
        private string() {
            // do nothing.
        }

        public static final int app_name = 2131361792;
    }
}
