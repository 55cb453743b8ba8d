package com.pridalio.android.gamebase.base.push;

import android.content.Context;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * A push type's module (such as FCM): its version and a check that the app is set up for it.
 */
public interface Pushable {
    /**
     * The version string of this push module's adapter.
     */
    String getAdapterVersion();

    /**
     * Returns null when the app has what the push type needs.
     */
    GamebaseException validate(Context context);
}
