package com.pridalio.android.gamebase.imagenotice;

import android.graphics.Color;

/**
 * How image notices are shown: the color behind the image, how long a page may take to load, and
 * whether a custom-scheme click closes the notices.
 */
public class ImageNoticeConfiguration {
    private final int backgroundColor;
    private final long timeoutMs;
    private final boolean autoCloseByCustomScheme;

    private ImageNoticeConfiguration(Builder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.timeoutMs = builder.timeoutMs;
        this.autoCloseByCustomScheme = builder.autoCloseByCustomScheme;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public boolean isAutoCloseByCustomScheme() {
        return autoCloseByCustomScheme;
    }

    public static class Builder {
        /**
         * The builder has no setters, so every build gives these values. The color is black at
         * alpha 128 of 255, about half transparent, with a 5000 ms (5 s) timeout and auto close
         * on.
         */
        private final int backgroundColor = Color.argb(128, 0, 0, 0);
        private final long timeoutMs = 5000L;
        private final boolean autoCloseByCustomScheme = true;

        public ImageNoticeConfiguration build() {
            return new ImageNoticeConfiguration(this);
        }
    }
}
