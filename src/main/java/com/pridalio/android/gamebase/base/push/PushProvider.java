package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.InternalException;

/**
 *
 * 푸시 접속
 * 
 * @ingroup Base
 *
 */

public class PushProvider {
    /**
     * The push types a module can exist for, each in package push.<type> as Push<Type>.
     */
    public static final class Type {
        public static final String FCM = "FCM";
    }

    public static GamebaseToastPushable newToastPushable(String gameObjectName) throws InternalException {
        try {
            // Loaded by name, so the adapter class is not needed at compile time.
            Class<?> instance = Class.forName("com.pridalio.android.gamebase.push.toastpush.PushAdapter");
            // The adapter needs a public constructor taking the game object name, and must
            // implement GamebaseToastPushable.
            return (GamebaseToastPushable)instance.getConstructor(String.class).newInstance(gameObjectName);
        } catch (Exception e) {
            // Any failure, including a missing class, constructor or wrong type, becomes
            // InternalException.
            throw new InternalException("Exception occurred from PushProvider.newToastPushable() : ", e);
        }
    }
}
