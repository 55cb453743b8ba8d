/*
 * Guards the push adapter's operations, checking arguments in a fixed order before forwarding to
 * ToastPushAdapter. Failures are reported as error code 3 with a message for a missing activity,
 * context, configuration or options, and as code 1 when the adapter is null. The two registration
 * methods treat the callback as optional and still forward when it is null. The data queries stop
 * at a null callback with only a log. getNotificationOptions is the only synchronous member; it
 * returns null on failure and passes an application context to the adapter.
 */
package com.pridalio.android.gamebase.toastpush;

import android.app.Activity;
import android.content.Context;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;

public class ToastPushNullChecker {
    
    private static final String TAG = "GamebaseToastPushNullChecker";

    /**
     * Each error is sent only if a callback exists, and the adapter is still called with a null
     * callback once all checks pass.
     */
    public static void registerPush(ToastPushAdapter adapter, final Activity activity, final PushConfiguration pushConfiguration, final GamebaseCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                        3, "registerPush() failed : activity is null"));
            }
            return;
        }

        if (pushConfiguration == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                        3, "registerPush() failed : pushConfiguration is null"));
            }
            return;
        }

        if (adapter != null) {
            // Plain registration passes null notification options to the same adapter method that
            // registerPushWithOptions uses.
            adapter.registerPush(activity, pushConfiguration, null, callback);
        } else if (callback != null) {
            callback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                    1));
        }
    }

    /**
     * Unlike registration, a missing callback ends the query at once, since the token info would
     * have no receiver.
     */
    public static void queryTokenInfo(ToastPushAdapter adapter, final Activity activity, final GamebaseDataCallback<GamebasePushTokenInfo> callback) {
        if (callback == null) {
            Logger.w(TAG, "queryTokenInfo() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                    3, "queryTokenInfo() failed : activity is null"));
            return;
        }

        if (adapter != null) {
            adapter.queryTokenInfo(activity, callback);
        } else {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                    1));
        }
    }

    /**
     * Same checks as registerPush plus a required notificationOptions, and all messages reuse the
     * "registerPush()" name.
     */
    public static void registerPushWithOptions(ToastPushAdapter adapter, final Activity activity, final PushConfiguration pushConfiguration, final GamebaseNotificationOptions notificationOptions, final GamebaseCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                        3, "registerPush() failed : activity is null"));
            }
            return;
        }

        if (pushConfiguration == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                        3, "registerPush() failed : pushConfiguration is null"));
            }
            return;
        }

        if (notificationOptions == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                        3, "registerPush() failed : notificationOptions is null"));
            }
            return;
        }

        if (adapter != null) {
            adapter.registerPush(activity, pushConfiguration, notificationOptions, callback);
        } else if (callback != null) {
            callback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                    1));
        }
    }

    /**
     * Same order of checks as queryTokenInfo, forwarding to queryPush.
     */
    public static void queryPush(ToastPushAdapter adapter, final Activity activity, final GamebaseDataCallback<PushConfiguration> callback) {
        if (callback == null) {
            Logger.w(TAG, "queryPush() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                    3, "queryPush() failed : activity is null"));
            return;
        }

        if (adapter != null) {
            adapter.queryPush(activity, callback);
        } else {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                    1));
        }
    }

    /**
     * Neither failure case carries an error code: null is returned and the reason goes only to the
     * log.
     */
    public static GamebaseNotificationOptions getNotificationOptions(ToastPushAdapter adapter, Context context) {
        if (context == null) {
            Logger.w(TAG, "getNotificationOptions() failed : context is null");
            return null;
        }

        if (adapter == null) {
            Logger.w(TAG, "getNotificationOptions() failed : NOT_INITIALIZED");
            return null;
        }

        // An Activity is swapped for its application context, while any other Context, such as an
        // Application, is passed through unchanged.
        Context applicationContext = (context instanceof Activity) ? context.getApplicationContext() : context;
        return adapter.getNotificationOptions(applicationContext);
    }

    /**
     * Failures answer false together with the error rather than null data, so the callback always
     * receives a non-null Boolean.
     */
    public static void queryNotificationAllowed(ToastPushAdapter adapter, Context context, final GamebaseDataCallback<Boolean> callback) {
        if (callback == null) {
            Logger.w(TAG, "queryNotificationAllowed() failed : callback is null");
            return;
        }

        if (context == null) {
            callback.onCallback(false, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                    3, "queryNotificationAllowed() failed : context is null"));
            return;
        }

        if (adapter != null) {
            // Any Context is accepted here and forwarded unchanged, with no switch to the
            // application context.
            adapter.isNotificationEnabled(context, callback);
        } else {
            callback.onCallback(false, GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker",
                    1));
        }
    }
}
