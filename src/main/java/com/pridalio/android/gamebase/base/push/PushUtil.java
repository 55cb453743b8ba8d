/*
 * Static helpers used by the push code: reading the app's label, checking whether any display is
 * on, counting a string's UTF-8 bytes, and returning the SDK version name. None of them keep
 * state, and each failure returns a fixed fallback value instead of throwing.
 */
package com.pridalio.android.gamebase.base.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import com.pridalio.android.gamebase.base.BuildInfo;
import com.pridalio.android.gamebase.base.log.Logger;

import java.io.UnsupportedEncodingException;

public class PushUtil {
    public static String getAppName(Context context) {
        Logger.v("PushUtil", "getAppName()");

        String appName = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            // Any failure, such as the package not being found, is logged and returns an empty
            // string, which PushBuilder then uses as its title.
            appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
            Logger.e("PushUtil", e.toString(), e);
            appName = "";
        }
        Logger.v("PushUtil", "getAppName() returns : " + appName);
        return appName;
    }

    /**
     * 현재 단말기의 Display의 상태를 체크하여 screen On 인지 Off 인지를 리턴한다.
     *
     * @return true : Screen On, false Screen Off
     */

    public static boolean isScreenOn2(Context context) {
        boolean screenState = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

            // Returns true as soon as any display is in a state other than OFF, so doze states
            // count as on. With no displays the result is false.
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    Logger.v("PushUtil", "isScreenOn() returns : STATE_ON || STATE_DOZE || STATE_DOZE_SUSPEND");
                    return true;
                }
            }

            Logger.v("PushUtil", "isScreenOn() returns : STATE_OFF");
            return false;
        } else {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Before API 20 there is no per-display state, so PowerManager's single screen flag is
            // used.
            screenState = pm.isScreenOn();
        }

        Logger.v("PushUtil", "isScreenOn() returns : " + screenState);
        return screenState;
    }


    /**
     * UTF-8 텍스트에 대한 바이트 길이를 리턴한다.
     *
     * @param text 바이트 길이를 체크할 텍스트
     * @return 바이트 수
     */

    public static int getUtf8ByteLength(String text) {
        int byteLength = 0;

        if (text != null) {
            try {
                // Counts encoded bytes, not characters: "abc" gives 3, and "가" gives 3. A null
                // input returns 0.
                byteLength = text.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                Logger.e("PushUtil", e.toString(), e);
                byteLength = 0;
            }
        } else {
            byteLength = 0;
        }

        Logger.v("PushUtil", "getByteOfUTF8Text() returns : " + byteLength);
        return byteLength;
    }
    
    public static String getSdkVersion() {
        // Returns the version name constant from BuildInfo.
        return BuildInfo.VERSION_NAME;
    }
}
