/*
 * Thin static wrappers over platform sources of device and carrier details: Build fields, the
 * TelephonyManager and the secure-settings Android ID. Each telephony method fetches the
 * TelephonyManager from the given context on every call and returns the operator or country value
 * unchanged. getValidAndroidId filters the raw Android ID before it is handed on.
 */
package com.pridalio.android.gamebase.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    /**
     * Delegates to Utility.generateUuid rather than reading any hardware or settings identifier.
     */
    public static String getDeviceId() {
        return Utility.generateUuid();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getCarrierCode(Context context) {
        final TelephonyManager manager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperator();
    }

    public static String getCarrierName(Context context) {
        final TelephonyManager manager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    public static String getSimCountryCode(Context context) {
        final TelephonyManager manager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCountryIso();
    }

    public static String getSimOperator(Context context) {
        final TelephonyManager manager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperator();
    }

    public static String getSimOperatorName(Context context) {
        final TelephonyManager manager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperatorName();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static String getValidAndroidId(Context context) {
        // The result is null when the SDK level is at or below FROYO, when no Android ID is set,
        // or when the ID equals one of the two rejected values below; otherwise the raw ID is
        // returned.
        final String androidId = getAndroidId(context);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            if (androidId != null) {
                // Known invalid Android ID values are rejected
                if ("0000000000000000".equals(androidId)) {
                    return null;
                }

                if ("9774d56d682e549c".equals(androidId)) {
                    return null;
                }

                return androidId;
            }
        }

        return null;
    }

    public static String getNetworkCountryIso(Context context) {
        final TelephonyManager manager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkCountryIso();
    }
}
