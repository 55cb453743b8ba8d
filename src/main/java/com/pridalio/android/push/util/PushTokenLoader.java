package com.pridalio.android.push.util;

import android.content.Context;

import com.pridalio.android.IdGenerator;
import com.pridalio.android.push.storage.PushPreferences;

/**
 * The class for lazy loading the push token.
 *
 */
public class PushTokenLoader {
    /**
     * Gets the stored push token, generating and storing one if none is stored yet.
     *
     * @param context context of application
     * @return the push token
     */
    public synchronized static String getPushToken(Context context) {
        // Synchronized so two callers cannot both see no token and store different generated ids.
        PushPreferences client = PushPreferences.getInstance(context);

        String pushToken = client.getPushToken();
        if (pushToken == null) {
            pushToken = IdGenerator.getInstance().generateId(context);
            client.setPushToken(pushToken);
        }

        return pushToken;
    }
}
