package com.pridalio.android.unity.core;

import android.app.Activity;

import org.json.JSONException;

/**
 * The class the Unity engine calls: {@link #initialize(Activity)} once its activity is up, then
 * {@link #sendMessage(String)} for each request message (see {@link UnityMessage}).
 */
public final class ToastUnityPlugin {
    private static final String TAG = "ToastUnityPlugin";

    private ToastUnityPlugin() {
    }

    /**
     * Registers the core actions and loads the optional modules' actions.
     */
    public static void initialize(Activity activity) {
        PluginInitializer.registerAll(activity);
    }

    /**
     * Runs the action whose URI the message names. Returns its reply, or, when the message names
     * a callback, hands the reply to it and returns null.
     */
    public static String sendMessage(String json) {
        UnityMessage message;
        try {
            message = new UnityMessage(json);
        } catch (JSONException e) {
            // Unparsable JSON yields a reply with no URI or transaction id.
            return invalid(null, null, "Invalid message: " + e.getMessage());
        }
        String reply;
        UnityAction action = UnityActionRegistry.findAction(message.getRequestUri());
        if (action == null) {
            reply = invalid(message.getRequestUri(), message.getTransactionId(),
                    "No action for " + message.getRequestUri());
        } else {
            try {
                // Only an IllegalStateException becomes an invalid-parameter reply; other
                // exceptions reach the engine.
                reply = action.onMessage(message);
            } catch (IllegalStateException e) {
                reply = invalid(message.getRequestUri(), message.getTransactionId(), e.getMessage());
            }
        }
        // Without a callback the reply is the return value.
        if (message.getCallback() == null) {
            return reply;
        }
        // With a callback, the reply is delivered through it and null is returned.
        message.getCallback().toCallback().onCallback(reply);
        return null;
    }

    /**
     * The text is logged as a warning and sent with INVALID_PARAMETER.
     */
    private static String invalid(String uri, String transactionId, String text) {
        UnityLog.w(TAG, text);
        return NativeMessage.newBuilder(uri, transactionId)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                .setResultMessage(text)
                .build()
                .toString();
    }
}
