package com.pridalio.android.gamebase.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pridalio.android.gamebase.base.error.ErrorReporter;
import com.pridalio.android.gamebase.base.error.ExceptionHandler;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;

/**
 * "Argument xxx cannot be null.", "...should not be called from UI thread", ...
 */
public final class Validate {
    /**
     * The single reporter receives every failed check, so setListener changes the handling for all
     * callers at once.
     */
    private static ErrorReporter reporter;

    static {
        reporter = new ErrorReporter();
    }

    /**
     * Set listener.<p>
     * Report appropriately when validation fails.
     *
     * @param handler The exception handler for setting.
     */
    public static void setListener(ExceptionHandler handler) {
        // A null handler is ignored, and the previous handler stays in place.
        if (handler != null) {
            reporter.setHandler(handler);
        }
    }

    /**
     * Require to execute this method in main thread and throw an exception if it's not.
     *
     * @param paramName The differential value for the exception message.
     */
    public static void requireMainThread(String paramName) {
        // Checks compare the main looper with this thread's looper; a thread without a looper
        // counts as not main.
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            // What happens on failure depends on the reporter; the exception is handed over, not
            // thrown here.
            reporter.report(new IllegalStateException(paramName));
        }
    }

    /**
     * Require not to be null and throw an exception if it is.
     *
     * @param object The object to check.
     * @param paramName The differential value for the exception message.
     */
    public static void requireNonNull(Object object, String paramName) {
        if (object == null) {
            reporter.report(new NullPointerException("Argument '" + paramName + "' cannot be null"));
        }
    }

    /**
     * Require not to be both null and empty and throw an exception if it is.
     *
     * @param target The target string to check.
     * @param paramName The differential value for the exception message.
     */
    public static void requireNonEmpty(String target, String paramName) {
        if (EmptyCheck.isNullOrEmpty(target)) {
            reporter.report(new IllegalArgumentException("Argument '" + paramName + "' cannot be null or empty"));
        }
    }

    /**
     * Require to execute this method in main thread and throw an exception if it's not.
     * messege is "This method should be called from the UI thread."
     */
    public static void requireMainThread() {
        requireMainThread("This method should be called from the UI thread.");
    }

    /**
     * Require not to be empty and throw an exception if it is.
     *
     * @param map The target map to check.
     * @param paramName The differential value for the exception message.
     */
    public static void requireNonEmpty(Map map, String paramName) {
        // A null map throws NullPointerException right here instead of being reported.
        if (map.size() == 0) {
            reporter.report(new IllegalArgumentException("Argument '" + paramName + "' cannot be empty"));
        }
    }

    /**
     * Require not to execute this method in main thread and throw an exception if it is.
     *
     * @param paramName The differential value for the exception message.
     */
    public static void requireNotMainThread(String paramName) {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            reporter.report(new IllegalStateException(paramName));
        }
    }

    /**
     * Require not to execute this method in main thread and throw an exception if it is.<p>
     * messege is "This method should not be called from the UI thread."
     */
    public static void requireNotMainThread() {
        requireNotMainThread("This method should not be called from the UI thread.");
    }

    /**
     * Require permission for internet to be granted in the application manifest.
     *
     * @param context The context for this operation.
     */
    public static void requireInternetPermission(Context context) {
        requireInternetPermission(context, true);
    }

    /**
     * Require the permission for internet as the parameter shows.
     *
     * @param context The context for this operation.
     * @param shouldThrow If {@code true}, the exception is thrown, otherwise the log message is printed.
     */
    public static void requireInternetPermission(Context context, boolean shouldThrow) {
        // A null context is reported first, but execution carries on to the permission check,
        // which then uses that context.
        requireNonNull(context, "context");

        int perm  = context.checkCallingOrSelfPermission(Manifest.permission.INTERNET);

        if (perm == PackageManager.PERMISSION_DENIED) {
            if (shouldThrow) {
                reporter.report(new IllegalStateException(
                        "No internet permissions granted for the app, please add "
                                + "<uses-permission android:name=\"android.permission.INTERNET\" /> "
                                + "to your AndroidManifest.xml."));
            } else {
                Logger.w("Validate", "No internet permissions granted for the app, "
                        + "please add <uses-permission android:name=\"android.permission.INTERNET\" /> "
                        + "to your AndroidManifest.xml.");
            }
        }
    }

    /**
     * Null and zero length are both treated as empty.
     */
    private static class EmptyCheck {
        public static boolean isNullOrEmpty(CharSequence str) {
            if (str == null) {
                return true;
            } else {
                return str.length() == 0;
            }
        }
    }
}
