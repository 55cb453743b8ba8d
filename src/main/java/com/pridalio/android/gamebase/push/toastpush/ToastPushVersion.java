/*
 * Holds the push module version string as a public constant.
 */
package com.pridalio.android.gamebase.push.toastpush;

public class ToastPushVersion {
    public static final String version = "2.39.0";
}
