package com.pridalio.android.unity.core;

import com.pridalio.android.unity.core.uri.ToastUnityUri;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class holding information of action execution request message from Unity<br> It holds data like
 * requestUri, transactionId, pathVariables, payload, callback.
 */
public class ToastUnityRequest {
    private UnityCallbackInfo mCallback;
    private ToastUnityUri mActionUri;
    private Map<String, String> mPathVariables;
    private JSONObject mPayload;
    private String mRequestUri;
    private String mTransactionId;

    /**
     * Constructor creates ToastUnityRequest object from UnityAction and json string. Throws if
     * param 'message' is not a json formatted string. This method should be prepared
     * complementarily to UnityAction internal method changes.
     *
     * @param actionClass action class to receive request
     * @param message    request message in json format
     */
    public ToastUnityRequest(UnityAction actionClass, String message) throws JSONException {
        // A JSONException while reading message propagates to the caller and no request is
        // created.
        this(actionClass, new UnityMessage(message));
    }

    /**
     * Constructor using UnityAction and UnityMessage object. This method should be prepared
     * complementarily to UnityAction internal method changes.
     *
     * @param actionClass action class to receive request
     * @param message    request message
     */
    public ToastUnityRequest(UnityAction actionClass, UnityMessage message) {
        this(actionClass,
                message.getTransactionId(),
                message.getRequestUri(),
                message.getPayload());
        // The callback is set only on this path. The package-private constructor leaves it null.
        mCallback = message.getCallback();
    }

    /**
     * Constructor from information of message fields and action class receiving request.
     *
     * @param actionClass   action class to receive request
     * @param transactionId transactionId from request message
     * @param requestUri    requestUri from request message
     * @param payload       payload from request message
     */
    ToastUnityRequest(UnityAction actionClass,
                      String transactionId,
                      String requestUri,
                      JSONObject payload) {
        mTransactionId = transactionId;
        mActionUri = actionClass.getUri();
        mRequestUri = requestUri;
        mPayload = payload;

        // Path variables are extracted once, by matching requestUri against the action's URI
        // pattern. actionClass and its URI must be non-null.
        mPathVariables = mActionUri.getPathVariables(mRequestUri);
    }

    public UnityCallbackInfo getCallback() {
        return mCallback;
    }

    /**
     * Returns specific path variable in uri of request. If there is no corresponding path variable,
     * returns null.
     *
     * @param pathVariableName name of path variable to get from requestUri
     * @return path variable indicated by param pathVariableName. If not found, returns null.
     */
    public String getPathVariable(String pathVariableName) {
        // Returns null for a name that the URI pattern does not define.
        return mPathVariables.get(pathVariableName);
    }

    /**
     * Returns payload of request.
     *
     * @return payload of request
     */
    public JSONObject getPayload() {
        // May be null. Actions check for that before reading fields.
        return mPayload;
    }

    /**
     * Returns uri of request.
     *
     * @return uri of request
     */
    public String getRequestUri() {
        return mRequestUri;
    }

    /**
     * Returns transactionId of request.
     *
     * @return transactionId of request
     */
    public String getTransactionId() {
        return mTransactionId;
    }
}
