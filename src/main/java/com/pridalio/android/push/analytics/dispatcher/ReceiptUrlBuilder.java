/*
 * Builds the delivery-receipt endpoint for an app key, picking the collector host by service zone
 * unless a host system property supplies the scheme and authority.
 */
package com.pridalio.android.push.analytics.dispatcher;

import android.net.Uri;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.push.PushConfig;
import com.pridalio.android.push.analytics.queue.HttpsUpgrader;

public class ReceiptUrlBuilder {

    static String buildReceiptUrl(String appKey, ServiceZone serviceZone) {
        String authority;
        if (serviceZone == ServiceZone.ALPHA) {
            // Alpha Zone
            authority = "alpha-collector-push.cloud.example";
        } else if (serviceZone == ServiceZone.BETA) {
            // Beta Zone
            authority = "beta-collector-push.cloud.example";
        } else {
            authority = "collector-push.cloud.example";
        }

        // The push host setting (PushConfig.HOST_PROPERTY) points the collector elsewhere.
        String host = System.getProperty(PushConfig.HOST_PROPERTY);
        Uri base = host != null && !host.isEmpty() ? Uri.parse(host) : null;
        String uri = new Uri.Builder().scheme(base != null ? base.getScheme() : "https")
                .encodedAuthority(base != null ? base.getEncodedAuthority() : authority)
                .appendPath("push").appendPath("v2.0").appendPath("appkeys").appendPath(appKey)
                .appendPath("message-delivery-receipts").build().toString();

        // An http URL taken from the property may be switched to https here when the platform
        // disallows cleartext.
        return HttpsUpgrader.upgradeToHttps(uri);
    }
}
