/*
 * Parses one JSON message from the game server's websocket into immutable fields. The header's
 * isSuccessful, resultCode and resultMessage are required, and a missing one makes the constructor
 * throw JSONException. Every other part falls back to null, false or an empty object when absent
 * or malformed. Getters expose the parsed values. The two auth-policy checks apply their own
 * defaults. toGamebaseException builds a client exception wrapping a server exception and attaches
 * transaction id, tracking time and error extras.
 */
package com.pridalio.android.gamebase.network;

import com.pridalio.android.gamebase.StabilityLogHelper;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.util.ExceptionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketResponse {
    public static final String RESULT_KEY = "result";
    public static final String POPUP_KEY = "popup";
    public static final String AUTH_POLICY_KEY = "authPolicy";
    public static final String RESET_LAST_LOGGED_IN_PROVIDER_KEY = "resetLastLoggedInProvider";
    public static final String RESET_AUTH_TOKEN_KEY = "resetAuthToken";
    public static final String TRACE_ERROR_KEY = "traceError";
    public static final String THROW_POINT_KEY = "throwPoint";
    public static final String RESULT_CODE_KEY = "resultCode";
    public static final String RESULT_MESSAGE_KEY = "resultMessage";
    public static final String TRACKING_TIME_KEY = "trackingTime";

    /**
     * Return values used by the auth-policy checks when the policy or its key is absent.
     */
    public static final boolean ALWAYS_TRUE = true;
    public static final boolean ALWAYS_FALSE = false;

    private final boolean isSuccessful;
    private final int resultCode;
    private final String resultMessage;
    /**
     * The raw text is kept so toString returns it and toGamebaseException can reparse it for
     * reports.
     */
    private final String responseJson;
    private final String result;
    private final String transactionId;
    private final Map<String, Object> popupMap;
    private final Map<String, Object> traceError;
    private final Map<String, Object> transfer;
    private final Map<String, Object> authPolicy;
    private final String serverPushType;
    private final String serverPushVersion;
    private final String serverPushStamp;
    private final String imageNoticeWeb;
    private final boolean hasServerPush;
    private final boolean disconnect;
    private final boolean stopHeartbeat;
    private final boolean popup;
    private final boolean logout;
    /**
     * Never null: an absent or non-object "errorExtras" becomes an empty object, so key iteration
     * needs no null check.
     */
    private final JSONObject errorExtras;

    public WebSocketResponse(final String json) throws JSONException {
        // Malformed JSON or a missing "header" object throws here, before any field is set.
        JSONObject response = new JSONObject(json);

        JSONObject header = response.getJSONObject("header");
        isSuccessful = header.getBoolean("isSuccessful");
        resultCode = header.getInt("resultCode");
        resultMessage = header.getString("resultMessage");

        Map<String, Object> traceError;
        // Catching Exception covers both a missing key and a failed map conversion, and either one
        // leaves the field null.
        try {
            traceError = JsonUtil.toMap(header.getJSONObject(TRACE_ERROR_KEY));
        } catch (Exception e) {
            traceError = null;
        }
        this.traceError = traceError;

        Map<String, Object> authPolicy;
        try {
            authPolicy = JsonUtil.toMap(header.getJSONObject(AUTH_POLICY_KEY));
        } catch (Exception e) {
            authPolicy = null;
        }
        this.authPolicy = authPolicy;

        responseJson = json;

        String transactionId = null;
        try {
            transactionId = header.getString("transactionId");
        } catch (JSONException e) {
        }
        this.transactionId = transactionId;

        String pushType = null;
        String pushVersion = null;
        String pushStamp = null;
        boolean disconnect = false;
        boolean stopHeartbeat = false;
        boolean popup = false;
        boolean logout = false;
        boolean hasServerPush = false;
        try {
            // A missing serverPush object takes the same fallback path as a missing field inside
            // it.
            JSONObject serverPush = header.getJSONObject("serverPush");
            pushType = serverPush.getString("type");
            pushVersion = serverPush.getString("version");
            pushStamp = serverPush.getString("stamp");
            disconnect = serverPush.getBoolean("disconnect");
            stopHeartbeat = serverPush.getBoolean("stopHeartbeat");
            popup = serverPush.getBoolean("popup");
            logout = serverPush.getBoolean("logout");
            // This is set only after all seven reads above succeed, so it is never true with
            // partial push data.
            hasServerPush = true;
        } catch (JSONException e) {
            // Any missing serverPush field discards the whole serverPush block
            pushType = null;
            pushVersion = null;
            pushStamp = null;
            disconnect = false;
            stopHeartbeat = false;
            popup = false;
            logout = false;
            hasServerPush = false;
        }
        serverPushType = pushType;
        serverPushVersion = pushVersion;
        serverPushStamp = pushStamp;
        this.disconnect = disconnect;
        this.stopHeartbeat = stopHeartbeat;
        this.popup = popup;
        this.logout = logout;
        this.hasServerPush = hasServerPush;

        String result;
        try {
            result = response.getString(RESULT_KEY);
        } catch (Exception e) {
            result = null;
        }
        this.result = result;

        Map<String, Object> popupMap;
        try {
            popupMap = JsonUtil.toMap(response.getJSONObject(POPUP_KEY));
        } catch (Exception e) {
            popupMap = null;
        }
        this.popupMap = popupMap;
        Map<String, Object> transfer;
        try {
            transfer = JsonUtil.toMap(response.getJSONObject("transfer"));
        } catch (Exception e) {
            transfer = null;
        }
        this.transfer = transfer;
        String imageNoticeWeb;
        try {
            imageNoticeWeb = response.getString("imageNoticeWeb");
        } catch (Exception e) {
            imageNoticeWeb = null;
        }
        this.imageNoticeWeb = imageNoticeWeb;

        JSONObject _errorExtras;
        try {
            _errorExtras = response.getJSONObject("errorExtras");
        } catch (Exception e) {
            _errorExtras = null;
        }
        // Covers the path where the catch above set null.
        if (_errorExtras == null) {
            _errorExtras = new JSONObject();
        }
        errorExtras = _errorExtras;
    }

    private JSONObject getErrorExtras() {
        return errorExtras;
    }

    /**
     * Same conversion with no cause attached to the server exception.
     */
    public GamebaseException toGamebaseException(final String domain, final String innerPoint) {
        return toGamebaseException(domain, innerPoint, null);
    }

    public String getImageNoticeWeb() {
        return imageNoticeWeb;
    }

    public Map<String, Object> getPopup() {
        return popupMap;
    }

    public String getResponseJson() {
        return responseJson;
    }

    public String getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getServerPushStamp() {
        return serverPushStamp;
    }

    public String getServerPushType() {
        return serverPushType;
    }

    public String getServerPushVersion() {
        return serverPushVersion;
    }

    public Map<String, Object> getTraceError() {
        return traceError;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Map<String, Object> getTransfer() {
        return transfer;
    }

    public boolean hasServerPush() {
        return hasServerPush;
    }

    public boolean isDisconnect() {
        return disconnect;
    }

    public boolean isLogout() {
        return logout;
    }

    public boolean isPopup() {
        return popup;
    }

    public boolean isStopHeartbeat() {
        return stopHeartbeat;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public boolean isResetAuthToken() {
        // With no auth policy, the token reset is assumed.
        if (authPolicy == null) {
            return ALWAYS_TRUE;
        }

        if (!authPolicy.containsKey(RESET_AUTH_TOKEN_KEY)) {
            return ALWAYS_TRUE;
        }

        // A present value that is not a Boolean makes this cast throw ClassCastException.
        return (boolean) authPolicy.get(RESET_AUTH_TOKEN_KEY);
    }

    @Override
    public String toString() {
        return responseJson;
    }

    /**
     * Unlike the token check, the default here is false, so the last provider is kept unless the
     * policy says otherwise.
     */
    public boolean isResetLastLoggedInProvider() {
        if (authPolicy == null) {
            return ALWAYS_FALSE;
        }

        if (!authPolicy.containsKey(RESET_LAST_LOGGED_IN_PROVIDER_KEY)) {
            return ALWAYS_FALSE;
        }

        return (boolean) authPolicy.get(RESET_LAST_LOGGED_IN_PROVIDER_KEY);
    }

    /**
     * The returned exception is the client error, and its cause is a server exception built from
     * this response. For example, if traceError is absent, getTraceError() is null and the get
     * throws. The catch then logs an internal report and uses the fallback throw point.
     */
    public GamebaseException toGamebaseException(final String domain, final String innerPoint, final Throwable cause) {
        String throwPoint;
        try {
            // If traceError exists but has no throwPoint, the get returns null without throwing,
            // so throwPoint stays null and no report is logged.
            throwPoint = (String) getTraceError().get(THROW_POINT_KEY);
        } catch (Exception e) {
            String traceErrorKey = "traceError";
            JSONObject errorExtras;
            try {
                // The whole raw response is reparsed to serve as the report's extras.
                errorExtras = new JSONObject(this.toString());
            } catch (JSONException e1) {
                errorExtras = new JSONObject();
            }

            // The cause's description is added to the report so the report still shows the native
            // error.
            if (cause != null) {
                try {
                    errorExtras.put("WebSocketResponse.newClientError.cause", ExceptionUtil.getDescription(cause));
                } catch (Exception ignore) {
                }
            }

            String message = String.format("'%s' key is not exist in websocket response.", traceErrorKey);
            // The report uses error 8999 in the "Gamebase Server" domain, with the caught
            // exception kept as the inner cause.
            GamebaseException internalReport = GamebaseError.newError("Gamebase Server", 8999, new IllegalArgumentException(message, e));

            StabilityLogHelper.logInternalReport("WebSocketResponse", "TraceErrorNotExist", internalReport, errorExtras);

            // Stands in as the server error's throw point whenever throwPoint could not be read.
            throwPoint = "TraceErrorNotExist";
        }
        int innerResultCode = getResultCode();
        // A null innerPoint becomes an empty string before the client error code is derived.
        String safeInnerPoint = (innerPoint == null) ? "" : innerPoint;

        // The server exception carries the response's own code and message plus the caller's
        // cause, such as AuthErrorFactory's trace-error chain.
        GamebaseException server = new GamebaseException(throwPoint, innerResultCode, getResultMessage(), cause);
        GamebaseException client = GamebaseError.newError(domain, GamebaseError.newClientErrorCode(innerResultCode, safeInnerPoint), server);

        Map<String, Object> errorExtras = new HashMap<>();
        errorExtras.put("transactionId", getTransactionId());

        // This defaults to the current time. It is replaced only when errorExtras holds a Long
        // under trackingTime; a missing key or any other value type keeps the current time.
        long trackingTime = System.currentTimeMillis();
        try {
            trackingTime = (Long) getErrorExtras().get(TRACKING_TIME_KEY);
        } catch (Exception be) {
            // skip
        }
        // Stored as a string, like every other extra.
        errorExtras.put(TRACKING_TIME_KEY, trackingTime + "");

        JSONObject errorExtrasJsonObject = getErrorExtras();

        // Only values that are JSON objects are copied, as JSON text, and any other value type is
        // skipped. An object-valued key named transactionId would overwrite the entry put above.
        Iterator<String> iterator = errorExtrasJsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                errorExtras.put(key, errorExtrasJsonObject.getJSONObject(key).toString());
            } catch (JSONException ignore) {
            }
        }

        client.putExtras(errorExtras);

        return client;
    }

    public Map<String, Object> getAuthPolicy() {
        return authPolicy;
    }
}
