/*
 * Turns a websocket response into a GamebaseException whose cause carries the server's trace-error
 * chain. create reads the response's trace-error map and passes it to fromTraceError.
 * fromTraceError recurses into each nested "traceError" map, and each level becomes an exception
 * whose cause is the exception built from the level below. The top of that chain is then handed to
 * the response's toGamebaseException as the native cause.
 */
package com.pridalio.android.gamebase.auth;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.network.WebSocketResponse;

import java.util.Map;

public final class AuthErrorFactory {
    public static final String TAG = "AuthErrorManager";

    /**
     * Used as the result code for any trace-error level that has a message or a nested level but
     * no resultCode.
     */
    public static int DEFAULT_RESULT_CODE = -1;

    public static GamebaseException create(String domain, String innerPoint, WebSocketResponse webSocketResponse) {
        GamebaseException nativeException = fromTraceError(webSocketResponse.getTraceError());
        return webSocketResponse.toGamebaseException(domain, innerPoint, nativeException);
    }

    private static GamebaseException fromTraceError(Map<String, Object> traceError) {
        if (null == traceError) {
            return null;
        }

        String throwPoint = (String) traceError.get(WebSocketResponse.THROW_POINT_KEY);

        Integer resultCode = (Integer) traceError.get(WebSocketResponse.RESULT_CODE_KEY);
        String resultMessage = (String) traceError.get(WebSocketResponse.RESULT_MESSAGE_KEY);
        Map<String, Object> nestedTraceError = (Map<String, Object>) traceError.get(WebSocketResponse.TRACE_ERROR_KEY);

        // A level holding only a throwPoint counts as empty: {"throwPoint":"x"} returns null, and
        // no exception is built for it.
        if ((resultCode == null) && (resultMessage == null) && (nestedTraceError == null)) {
            return null;
        }

        if (resultCode == null) {
            resultCode = DEFAULT_RESULT_CODE;
        }

        // Building starts at the deepest level, so for two levels A→B, B becomes the cause of A.
        GamebaseException cause = fromTraceError(nestedTraceError);
        if (cause == null) {
            return new GamebaseException(throwPoint, resultCode, resultMessage);
        }

        return new GamebaseException(throwPoint, resultCode, resultMessage, cause);
    }
}
