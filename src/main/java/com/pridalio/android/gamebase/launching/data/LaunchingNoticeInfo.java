package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A notice shown at launch: its title, message and an optional detail page URL.
 */
public class LaunchingNoticeInfo extends ValueObject {
    String title;
    String message;
    String url;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the notice has no detail page.
     */
    public String getUrl() {
        return url;
    }
}
