/*
 * Fetches an image over HTTP on the calling thread and decodes it into a Bitmap, returned inside
 * an already-completed Future. One load call opens the connection, checks the status, decodes the
 * body and disconnects. A non-2xx status or a body that is not an image ends as an IOException,
 * never as a null bitmap.
 */
package com.pridalio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridalio.android.push.task.Futures;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

/**
 * Downloads an image of a message (large icon, media). It blocks the calling thread.
 */
public class RemoteImageLoader {
    private final String url;

    public RemoteImageLoader(String url) {
        this.url = url;
    }

    public Future<Bitmap> load(Context context) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Integer division keeps only the status class: 204 gives 2 and passes, while 304
            // gives 3 and throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Not an image: " + url);
                }
                return Futures.completed(bitmap);
            }
        } finally {
            connection.disconnect();
        }
    }
}
