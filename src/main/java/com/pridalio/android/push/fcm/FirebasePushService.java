/*
 * Supplies the FCM push type to the generic PushService. Construction also starts analytics
 * transfer and registers the "push-fcm" module. Token requests go to the TokenProvider chosen by
 * TokenProviderFactory, and results come back through TokenResultListener to the caller's
 * TokenCallback.
 */
package com.pridalio.android.push.fcm;

import android.content.Context;

import com.pridalio.android.SdkInfo;
import com.pridalio.android.push.PushService;
import com.pridalio.android.push.TokenCallback;
import com.pridalio.android.push.analytics.AnalyticsDispatcher;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The class that handles the push type of FCM
 *
 */
public class FirebasePushService extends PushService {
    static final String TAG = FirebasePushService.class.getSimpleName();
    /**
     * One static single-thread executor is shared by all instances, so token completions run one
     * at a time, in order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public FirebasePushService(Context context) {
        super(context);
        AnalyticsDispatcher.initTransfer(context);
        SdkInfo.Modules.register(context, "push-fcm");
    }

    @Override
    public void requestToken(Context context, TokenCallback tokenCallback) {
        TokenProviderFactory.getTokenProvider().fetchToken(executor,
                new TokenResultListener(this, tokenCallback));
    }

    @Override
    public String getPushType() {
        return "FCM";
    }
}
