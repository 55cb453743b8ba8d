package com.pridalio.android.unity.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.android.util.JsonHelper;

/**
 * This class provides creating common field of response message for Unity plugin.<br> Response message have 3 fields such as "uri", "header",
 * "body".<br> The names of key "uri", "header" are fixed. But key at "body" field is requester profile.
 */
public class NativeMessage {
    /**
     * SDK Initialize common error code message for Unity pluin
     */
    public static final int INITIALIZE_ERROR = 50000;

    private final String TAG = NativeMessage.class.getSimpleName();

    private final String mUri;
    private final String mTransactionId;

    /**
     * Only Builder.build() sets this. It stays null for a message created through the constructor
     * or when body conversion fails, and toString then omits "body".
     */
    private JSONObject mBody;

    /**
     * Constructor for each plugin is identified by Uri and identifies each transaction by  transactionId
     *
     * @param uri uri string, performed by this plugin
     * @param transactionId transactionId by the caller
     */
    public NativeMessage(String uri, String transactionId) {
        mUri = uri;
        mTransactionId = transactionId;
    }

    /**
     * creating message builder, defines 'body' section
     *
     * @param uri uri string, performed by this plugin
     * @param transactionId transactionId by the caller
     * @return builder
     */
    public static NativeMessage.Builder newBuilder(String uri, String transactionId) {
        return new Builder(uri, transactionId);
    }

    /**
     * creating message to json string
     *
     * @return income message to json string
     */
    @Override
    public String toString() {
        try {
            final JSONObject header = new JSONObject().putOpt("transactionId", mTransactionId);
            final JSONObject message = new JSONObject().putOpt("uri", mUri).putOpt("header",
                    header);

            if (mBody != null) {
                message.put("body", mBody);
            }

            return message.toString();
        } catch (JSONException e) {
            UnityLog.e(TAG, e.getMessage(), e);
        }

        // Callers receive null when serialization fails.
        return null;
    }

    /**
     * @param request income message from request
     * @return builder
     */
    public static NativeMessage.Builder newBuilder(ToastUnityRequest request) {
        return newBuilder(request.getRequestUri(), request.getTransactionId());
    }

    /**
     * @param action income message from action
     * @return builder
     */
    public static NativeMessage.Builder newBuilder(UnityAction action) {
        // This uses the transactionId the action stored for its most recent message in onMessage.
        return newBuilder(action.getUri().toUriString(), action.getTransactionId());
    }

    /**
     * builder pattern class
     */
    public static class Builder {
        private final String TAG = Builder.class.getSimpleName();

        private final NativeMessage mNativeMessage;

        private boolean mSuccess = true;
        /**
         * Defaults describe success. Failure replies must call setSuccess(false) and set their own
         * code and message.
         */
        private int mResultCode = CommonPluginResultCode.SUCCESS.getCode();
        private String mResultMessage = "Success";
        private Map<String, Object> mExtras;

        public NativeMessage build() {
            final Map<String, Object> body = new HashMap<String, Object>();

            body.put("isSuccessful", mSuccess);
            body.put("resultCode", mResultCode);
            body.put("resultMessage", mResultMessage);

            // Extras are added after the three standard fields, so put("resultCode", ...)
            // overrides them.
            body.putAll(mExtras);

            try {
                // On conversion failure the body keeps its previous value, which is null for a
                // first build, and the message is still returned.
                mNativeMessage.mBody = (JSONObject) new JsonHelper(body).toJson();
            } catch (JSONException e) {
                UnityLog.e(TAG, e.getMessage(), e);
            }

            // Every build() writes into the same NativeMessage instance, so repeated calls return
            // one shared object.
            return mNativeMessage;
        }

        public Builder put(String key, Object value) {
            // A repeated key replaces the earlier value.
            mExtras.put(key, value);
            return this;
        }

        private Builder(String uri, String transactionId) {
            mExtras = new HashMap<String, Object>();
            mNativeMessage = new NativeMessage(uri, transactionId);
        }

        public Builder setResultCode(int resultCode) {
            mResultCode = resultCode;
            return this;
        }

        public Builder setResultMessage(String resultMessage) {
            mResultMessage = resultMessage;
            return this;
        }

        public Builder setSuccess(boolean success) {
            mSuccess = success;
            return this;
        }
    }
}
