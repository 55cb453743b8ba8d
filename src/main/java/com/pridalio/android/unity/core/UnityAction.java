package com.pridalio.android.unity.core;

import android.app.Activity;
import android.text.TextUtils;

import com.pridalio.android.unity.core.uri.ToastUnityUri;

/**
 * Definition of action for Toast Unity Plugin
 */
public abstract class UnityAction {
    private static final String TAG = "UnityAction";

    /**
     * This is overwritten by every onMessage call, so it always holds the latest transaction
     * handled by this instance.
     */
    private String mTransactionId;

    // handle toast sdk unity plugin message.

    /**
     * Abstract method receiving request messages from Unity.
     *
     * @param request Unity request messages received
     * @return NativeMessage to be returned to Unity
     */
    protected abstract NativeMessage action(ToastUnityRequest request);

    /**
     * Returns Uri identifying the action.
     *
     * @return Uri identifying the action
     */
    protected abstract ToastUnityUri getUri();

    /**
     * Returns transactionId allocated by Unity.
     *
     * @return transactionId allocated by Unity
     */
    public String getTransactionId() {
        return mTransactionId;
    }

    /**
     * Returns unity activity from unity reflection.
     *
     * @return unity activity object
     */
    protected Activity getUnityActivity() {
        return UnityReflection.getCurrentActivity();
    }

    /**
     * Ask interface from door class upon receiving request message and returns result for Unity. It
     * should be same when changing related codes.
     *
     * @param message request message sent from Unity through ToastUnityPlugin class.
     * @return response message to return to Unity
     */
    String onMessage(UnityMessage message) {
        final String transactionId = message.getTransactionId();

        // Null or empty transactionIds are rejected before any action code runs.
        if (TextUtils.isEmpty(transactionId)) {
            throw new IllegalStateException(
                    "Required field does not exist. (empty transactionId).");
        }

        // Must be set before action() runs, because NativeMessage.newBuilder(this) reads it.
        mTransactionId = transactionId;

        // action() must return a non-null message. The returned string is null if serialization
        // failed.
        return action(new ToastUnityRequest(this, message)).toString();
    }
}
