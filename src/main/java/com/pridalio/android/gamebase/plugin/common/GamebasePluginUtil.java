/*
 * Builds the strings and error replies that the plug-ins share, each one a static string join or
 * constructor call.
 */
package com.pridalio.android.gamebase.plugin.common;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Log tag, message prefixes, error domains and error replies shared by the plug-ins.
 */
public final class GamebasePluginUtil {
    public static final String tag = "GamebasePlugin";

    private GamebasePluginUtil() {
    }

    public static String makePrefix(String className) {
        // makePrefix("Auth") returns "[Auth] ", and the trailing space lets a message follow
        // directly.
        return "[" + className + "] ";
    }

    public static String makeDomain(String className) {
        return "com.pridalio.android.gamebase.plugin." + className;
    }

    public static String makeMessage(String prefix, String message) {
        return prefix + message;
    }

    public static NativeMessage makeErrorMessage(String scheme, int handle, int code, String domain, Exception cause) {
        // The reply carries the scheme, the handle and a new error from the domain, code and
        // cause, and its last two fields are null.
        return new NativeMessage(scheme, handle, GamebaseError.newError(domain, code, cause), null, null);
    }
}
