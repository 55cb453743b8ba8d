/*
 * Rewrites an http URL to https when the platform's network security policy forbids cleartext
 * traffic; other schemes and permitted hosts pass through unchanged.
 */
package com.pridalio.android.push.analytics.queue;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import com.pridalio.android.push.PushLog;

public class HttpsUpgrader {
    private static final String TAG = "e";

    public static String upgradeToHttps(String url) {
        Uri parsedUri = Uri.parse(url);
        if (isHttp(parsedUri)) {
            // From API 24 the policy is checked per host, and API 23 has only the app-wide
            // setting. Below API 23 nothing is checked, so http stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isCleartextPermittedForHost(parsedUri)) {
                    url = toHttps(parsedUri);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isCleartextPermitted()) {
                    url = toHttps(parsedUri);
                }
            }
        }

        return url;
    }

    private static boolean isHttp(Uri url) {
        // The scheme is compared case-insensitively, so "HTTP" also counts.
        return "http".equalsIgnoreCase(url.getScheme());
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static boolean isCleartextPermittedForHost(Uri url) {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(url.getHost());
    }

    private static String toHttps(Uri url) {
        // Only the scheme changes, so an explicit port such as :8080 is kept.
        String convertedUrl = url.buildUpon().scheme("https").build().toString();
        PushLog.debug(TAG, String.format("Change HTTP(%s) to HTTPS(%s)", url.toString(), convertedUrl));
        return convertedUrl;
    }

    private static boolean isCleartextPermitted() {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
    }
}
