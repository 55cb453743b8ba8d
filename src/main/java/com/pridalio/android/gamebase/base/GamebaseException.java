/*
 * Defines the library's runtime exception, which carries a domain string and an integer code
 * alongside the message and an optional map of extras. A chain of these exceptions round-trips
 * through JSON: from parses a JSON string, turning a nested "error" object into the cause, and
 * toJson writes the domain, code, message, extras and serialized cause back out. The getDetail
 * methods read the direct cause, so callers see one level of detail without unwrapping. toString
 * returns the JSON form, so logging an instance prints its fields as JSON.
 */
package com.pridalio.android.gamebase.base;

import android.util.Log;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.ThrowableSerializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GamebaseException extends RuntimeException {

    static final long serialVersionUID = 1L;

    private static final String TAG = "GamebaseException";

    private static final String JSON_KEY_DOMAIN = "domain";
    private static final String JSON_KEY_CODE = "code";
    private static final String JSON_KEY_MESSAGE = "message";
    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_EXTRAS = "extras";
    private static final String JSON_KEY_TRANSACTION_ID = "transactionId";

    protected final String mDomain;
    protected final int mCode;
    /**
     * Created lazily by the first putExtra or putExtras and null until then, which the getters
     * treat as empty; access is not synchronized.
     */
    protected Map<String, Object> mExtras;

    public GamebaseException(String domain, int code, Throwable cause) {
        super(cause);
        mDomain = domain;
        mCode = code;
    }

    public GamebaseException(String domain, int code, String message) {
        super(message);
        mDomain = domain;
        mCode = code;
    }

    public GamebaseException(String domain, int code, String format, Object... args) {
        this(domain, code, String.format(format, args));
    }

    public GamebaseException(String domain, int code, String message, Throwable cause) {
        super(message, cause);

        mDomain = domain;
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Returns the code of the direct cause only when it is another GamebaseException; a cause of
     * any other type, no cause, or a cause that is this object gives 0. For an exception parsed
     * from {"code":3,"error":{"code":7}}, getCode is 3 and this returns 7.
     */
    public int getDetailCode() {
        Throwable cause = getCause();

        if (cause instanceof GamebaseException) {
            if (!isCauseIsMe()) {
                GamebaseException detailException = (GamebaseException) cause;
                return detailException.getCode();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public String getDetailDomain() {
        Throwable cause = getCause();

        if (cause instanceof GamebaseException) {
            if (!isCauseIsMe()) {
                GamebaseException detailException = (GamebaseException) cause;
                return detailException.getDomain();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Unlike the code and domain variants, this returns the message of any kind of cause, not just
     * a GamebaseException.
     */
    public String getDetailMessage() {
        Throwable cause = getCause();

        if (cause != null) {
            return cause.getMessage();
        } else {
            return null;
        }
    }

    public String getDomain() {
        return mDomain;
    }

    public Object getExtra(String key) {
        if (mExtras == null) {
            return null;
        }

        return mExtras.get(key);
    }

    /**
     * Returns "" when there are no extras, when the key is missing or maps to null, and when the
     * value is not a String, since the failing cast is caught.
     */
    public String getExtraString(String key) {
        if (mExtras == null) {
            return "";
        }

        try {
            String value = (String)mExtras.get(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public void putExtra(String key, Object value) {
        if (mExtras == null) {
            mExtras = new HashMap<String, Object>();
        }

        mExtras.put(key, value);
    }

    public void putExtras(Map<String, Object> extras) {
        if (mExtras == null) {
            mExtras = new HashMap<String, Object>();
        }

        mExtras.putAll(extras);
    }

    /**
     * Returns null for null input or any parsing failure. A nested "error" object is parsed by
     * recursion into the cause; that inner call catches its own failures, so a malformed inner
     * error is dropped and the outer exception is still built without a cause. A missing "domain"
     * or "message" gets placeholder text, and a missing "code" becomes -1.
     */
    public static GamebaseException from(String exceptionJsonString) {
        if (exceptionJsonString == null) {
            return null;
        }

        try {
            JSONObject exceptionJsonObject = new JSONObject(exceptionJsonString);
            GamebaseException detailException = null;

            if (exceptionJsonObject.has(JSON_KEY_ERROR)) {
                detailException = GamebaseException.from(exceptionJsonObject.getJSONObject(JSON_KEY_ERROR).toString());
            }

            String domain = "";
            if (exceptionJsonObject.has(JSON_KEY_DOMAIN)) {
                domain = exceptionJsonObject.getString(JSON_KEY_DOMAIN);
            } else {
                domain = "'domain' is not exist in json string";
            }

            int code = -1;
            if (exceptionJsonObject.has(JSON_KEY_CODE)) {
                code = exceptionJsonObject.getInt(JSON_KEY_CODE);
            }

            String message = "";
            if (exceptionJsonObject.has(JSON_KEY_MESSAGE)) {
                message = exceptionJsonObject.getString(JSON_KEY_MESSAGE);
            } else {
                message = "'message' is not exist in json string";
            }

            GamebaseException exception = null;
            if (detailException != null) {
                exception = new GamebaseException(domain, code, message, detailException);
            } else {
                exception = new GamebaseException(domain, code, message);
            }

            if (exceptionJsonObject.has(JSON_KEY_EXTRAS)) {
                exception.putExtras(JsonUtil.toMap(exceptionJsonObject.getJSONObject(JSON_KEY_EXTRAS)));
            }

            if (exceptionJsonObject.has(JSON_KEY_TRANSACTION_ID)) {
                // Stored as an ordinary extra under the same key, so
                // getExtraString("transactionId") reads it back.
                exception.putExtra(JSON_KEY_TRANSACTION_ID, exceptionJsonObject.getString(JSON_KEY_TRANSACTION_ID));
            }

            return exception;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a fresh JSONObject on each call; any failure while filling it is logged and the
     * partly filled object is returned instead of throwing.
     */
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();

        try {
            {
                json.put(JSON_KEY_DOMAIN, getDomain());
                json.put(JSON_KEY_CODE, getCode());
                json.put(JSON_KEY_MESSAGE, getMessage());

                if (mExtras != null && mExtras.isEmpty() == false) {
                    boolean includeNormalExtras = false;
                    JSONObject normalExtrasJson = new JSONObject();

                    Iterator<String> iterator = mExtras.keySet().iterator();

                    while (iterator.hasNext()) {
                        // The key match is case-insensitive, so an extra named "TransactionID"
                        // also goes to the top level.
                        String key = iterator.next();

                        // The transaction id is written at the top level, not inside extras
                        if (key.equalsIgnoreCase(JSON_KEY_TRANSACTION_ID)) {
                            json.put(key, mExtras.get(key));
                        } else {
                            includeNormalExtras = true;
                            normalExtrasJson.put(key, mExtras.get(key));
                        }
                    }

                    // "extras" is written only if at least one other key was seen, so a map
                    // holding just the transaction id produces no "extras" field.
                    if (includeNormalExtras == true) {
                        json.put(JSON_KEY_EXTRAS, normalExtrasJson);
                    }
                }
            }

            {
                Throwable cause = getCause();

                if (cause != null) {
                    if (!isCauseIsMe()) {
                        // The cause is serialized by ThrowableSerializer under the same "error"
                        // key that from reads back as the nested cause.
                        json.put(JSON_KEY_ERROR, ThrowableSerializer.serialize(cause));
                    }
                }
            }
        } catch(Exception e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }

        return json;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    public String toPrettyJsonString() {
        String prettyJsonString = null;
        try {
            // Indents by two spaces; the method returns null if the conversion fails.
            prettyJsonString = toJson().toString(2);
        } catch (JSONException e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }

        return prettyJsonString;
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    private boolean isCauseIsMe() {
        return getCause() == this;
    }
}
