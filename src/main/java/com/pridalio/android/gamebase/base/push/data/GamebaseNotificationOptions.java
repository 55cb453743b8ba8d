package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * How push notifications show: in the foreground or not, with a badge, at which priority, with
 * which small icon (a drawable's name) and sound (a raw resource's name). Its string form is JSON,
 * which {@link #from(String)} reads back.
 */
public class GamebaseNotificationOptions extends ValueObject {
    private boolean foregroundEnabled;
    private boolean badgeEnabled;
    private int priority;
    private String smallIconName;
    private String soundFileName;

    /**
     * Unset values: foreground and badge are false, priority is 0, and the icon and sound are
     * null.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns null when the string is not the JSON form of options.
     */
    public static GamebaseNotificationOptions from(String json) {
        try {
            return fromJson(json, GamebaseNotificationOptions.class);
        } catch (Exception e) {
            // A failed parse returns null instead of throwing.
            return null;
        }
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    public int getPriority() {
        return priority;
    }

    public String getSmallIconName() {
        return smallIconName;
    }

    public String getSoundFileName() {
        return soundFileName;
    }

    public static class Builder {
        /**
         * build() returns this same instance, so setters called after build still change it. Use a
         * new builder for each set of options.
         */
        private final GamebaseNotificationOptions options = new GamebaseNotificationOptions();

        public Builder enableForeground(boolean enable) {
            options.foregroundEnabled = enable;
            return this;
        }

        public Builder enableBadge(boolean enable) {
            options.badgeEnabled = enable;
            return this;
        }

        public Builder setPriority(int priority) {
            options.priority = priority;
            return this;
        }

        public Builder setSmallIconName(String smallIconName) {
            options.smallIconName = smallIconName;
            return this;
        }

        public Builder setSoundFileName(String soundFileName) {
            options.soundFileName = soundFileName;
            return this;
        }

        public GamebaseNotificationOptions build() {
            return options;
        }
    }
}
