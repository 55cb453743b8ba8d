package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Routes a custom-scheme URL to the protocol registered for its scheme and host. A protocol set
 * with an empty host takes every URL of its scheme. Scheme and host match in any case.
 */
public class WebProtocolHandler implements WebViewProtocol {
    /**
     * LinkedHashMap keeps registration order, so parceling restores the entries in the same order.
     */
    private final Map<String, WebViewProtocol> protocols = new LinkedHashMap<>();

    public WebProtocolHandler() {
    }

    public void setProtocol(String scheme, String host, WebViewProtocol protocol) {
        // Registering the same scheme and host again, in any letter case, replaces the earlier
        // protocol.
        protocols.put(key(scheme, host), protocol);
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        WebViewProtocol protocol = protocols.get(key(uri.getScheme(), uri.getHost()));
        if (protocol == null) {
            // This is the fallback: a protocol registered with an empty host catches every host of
            // its scheme.
            protocol = protocols.get(key(uri.getScheme(), ""));
        }
        // False when nothing matches or the protocol declines, and WebViewActivity then lets the
        // WebView load the URL itself.
        return protocol != null && protocol.shouldHandleCustomScheme(activity, webView, url);
    }

    private static String key(String scheme, String host) {
        // A null scheme or host becomes an empty string. Locale.ROOT keeps lower-casing
        // independent of the device language.
        return (scheme == null ? "" : scheme.toLowerCase(Locale.ROOT)) + "://" + (host == null ? "" : host.toLowerCase(Locale.ROOT));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The count goes first so createFromParcel knows how many pairs to read.
        out.writeInt(protocols.size());
        for (Map.Entry<String, WebViewProtocol> entry : protocols.entrySet()) {
            out.writeString(entry.getKey());
            out.writeParcelable(entry.getValue(), flags);
        }
    }

    public static final Parcelable.Creator<WebProtocolHandler> CREATOR = new Parcelable.Creator<WebProtocolHandler>() {
        @Override
        public WebProtocolHandler createFromParcel(Parcel in) {
            WebProtocolHandler handler = new WebProtocolHandler();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                // Keys come back already lower-cased as written, so they are stored without
                // passing through key again.
                handler.protocols.put(key, in.readParcelable(WebProtocolHandler.class.getClassLoader()));
            }
            return handler;
        }

        @Override
        public WebProtocolHandler[] newArray(int size) {
            return new WebProtocolHandler[size];
        }
    };
}
