package com.pridalio.android.push;

import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * Factory for generating an instance of {@link PushService}.
 */
public class PushServiceFactory {
    /**
     * Create an instance of {@link PushService} based on given push type.
     *
     * @param context  The context in which push service is running.
     * @param pushType The push type.
     * @return The instance of {@link PushService}.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends PushService> T createPushService(Context context, String pushType) {
        String pushServiceClass = null;

        // Matching is case-sensitive. A null pushType throws NullPointerException here.
        if (pushType.equals("FCM")) {
            pushServiceClass = "com.pridalio.android.push.fcm.FirebasePushService";

        } else if (pushType.equals("ADM")) {
            pushServiceClass = "com.pridalio.android.push.adm.AmazonPushService";
        }

        if (!TextUtils.isEmpty(pushServiceClass)) {
            try {
                // Loaded by reflection, so the chosen implementation needs a public constructor
                // taking a Context. The unchecked cast is only checked where the caller assigns
                // the result.
                T pushService = (T) ReflectionUtils.forName(pushServiceClass)
                    .getConstructor(Context.class)
                    .newInstance(context);
                return pushService;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        throw new IllegalArgumentException("\"" + pushType + "\" is not supported push type.");
    }
}
