/*
 * Fetches the token through FirebaseMessaging and serves as the fallback provider. getToken and
 * Task.addOnCompleteListener are found and called by reflection at run time. Any exception from
 * those calls becomes an error result on the same executor.
 */
package com.pridalio.android.push.fcm;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pridalio.android.util.ReflectionUtils;

import java.util.concurrent.Executor;

class MessagingTokenSource implements TokenProvider {
    private final FirebaseMessaging messaging;

    MessagingTokenSource() {
        this(FirebaseMessaging.getInstance());
    }

    MessagingTokenSource(FirebaseMessaging messagingToUse) {
        this.messaging = messagingToUse;
    }

    @Override
    public void fetchToken(Executor executor,
                           TokenResultCallback callback) {
        try {
            Object taskObject = ReflectionUtils.invokeMethod(FirebaseMessaging.class, messaging, "getToken");
            ReflectionUtils.invoke(taskObject,
                    ReflectionUtils.getMethod(Task.class,
                            "addOnCompleteListener",
                            Executor.class,
                            OnCompleteListener.class),
                    executor, new MessagingTokenListener(this, callback));
        } catch (Exception e) {
            // The error is routed through the executor rather than sent straight to the callback,
            // so the callback runs on the same thread as in the success path.
            executor.execute(new TokenErrorTask(this, callback, e));
        }
    }
}
