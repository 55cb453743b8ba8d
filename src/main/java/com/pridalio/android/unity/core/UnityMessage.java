/*
 * Parses one request JSON string from Unity into its URI, transaction id, callback target and
 * payload, all read once in the constructor. Only "uri" is required: malformed JSON or a missing
 * uri throws JSONException. A missing header leaves the transaction id and the callback null.
 */
package com.pridalio.android.unity.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request message from Unity, in the shape of the replies:
 * {"uri":"toast://core/setUserId","header":{"transactionId":"1","callback":{"gameObjectName":"..",
 * "methodName":".."}},"payload":{...}}. The callback and the payload may be absent.
 */
public class UnityMessage {
    private final String mRequestUri;
    private final String mTransactionId;
    private final JSONObject mPayload;
    private final UnityCallbackInfo mCallback;

    public UnityMessage(String json) throws JSONException {
        JSONObject message = new JSONObject(json);
        JSONObject header = message.optJSONObject("header");
        mRequestUri = message.getString("uri");
        mTransactionId = header != null ? header.optString("transactionId", null) : null;
        JSONObject callback = header != null ? header.optJSONObject("callback") : null;
        // Only an object under "callback" produces a callback; otherwise ToastUnityPlugin returns
        // the reply directly.
        mCallback = callback != null ? new UnityCallbackInfo(callback) : null;
        mPayload = message.optJSONObject("payload");
    }

    public String getRequestUri() {
        return mRequestUri;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public JSONObject getPayload() {
        return mPayload;
    }

    public UnityCallbackInfo getCallback() {
        return mCallback;
    }
}
