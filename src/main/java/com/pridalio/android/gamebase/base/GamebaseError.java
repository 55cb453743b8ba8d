/*
 * Holds a static table from client error codes to messages. The newError factories build a
 * GamebaseException from that message, optionally with a detail appended after a space and a
 * cause. newClientErrorCode maps three server codes and sends every other code to one
 * unknown-error code. The is-helpers classify an exception by its code, treating null as success.
 */
package com.pridalio.android.gamebase.base;

import android.util.SparseArray;

/**
 * Builds the SDK's errors from a domain and a client error code, and turns a server result code
 * into a client code.
 */
public final class GamebaseError {
    /**
     * This constant and the logger one below are public so callers can compare codes.
     * isExternalLibraryError accepts either.
     */
    public static final int PUSH_EXTERNAL_LIBRARY_ERROR = 5101;
    public static final int LOGGER_EXTERNAL_LIBRARY_ERROR = 11001;

    /**
     * Private, so isCanceled is the way callers test for a cancelled login.
     */
    private static final int USER_CANCELED = 3001;
    /**
     * The client code returned for every server code the switch does not list.
     */
    private static final int SERVER_UNKNOWN_ERROR = 8999;

    /**
     * Keyed by the int client code. It is filled once by the static block and only read
     * afterwards.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(1, "Gamebase is not initialized.");
        MESSAGES.put(2, "The user is not logged in.");
        MESSAGES.put(3, "The parameter is invalid.");
        MESSAGES.put(4, "The JSON is invalid.");
        MESSAGES.put(5, "The permission was not granted.");
        MESSAGES.put(6, "The member is not valid.");
        MESSAGES.put(7, "The user is banned.");
        MESSAGES.put(32, "The Gamebase SDK is not activated.");
        MESSAGES.put(101, "The request timed out.");
        MESSAGES.put(110, "The socket connection failed.");
        MESSAGES.put(USER_CANCELED, "The user canceled the login.");
        MESSAGES.put(3010, "Another authentication is in progress.");
        MESSAGES.put(3011, "The user was logged out.");
        MESSAGES.put(3701, "The launching status does not allow this request.");
        MESSAGES.put(PUSH_EXTERNAL_LIBRARY_ERROR, "The push library reported an error.");
        MESSAGES.put(7001, "The web view URL is invalid.");
        MESSAGES.put(SERVER_UNKNOWN_ERROR, "The server returned an unknown error.");
        MESSAGES.put(LOGGER_EXTERNAL_LIBRARY_ERROR, "The logger library reported an error.");
    }

    private GamebaseError() {
    }

    public static String newErrorMessage(int code) {
        // A code with no entry gets a generic text. For example, code 7 gives "The user is
        // banned.", while code 42 gives "Gamebase error (42).".
        return MESSAGES.get(code, "Gamebase error (" + code + ").");
    }

    public static GamebaseException newError(String domain, int code) {
        return new GamebaseException(domain, code, newErrorMessage(code));
    }

    public static GamebaseException newError(String domain, int code, Throwable cause) {
        return new GamebaseException(domain, code, newErrorMessage(code), cause);
    }

    public static GamebaseException newErrorWithAppendMessage(String domain, int code, String message) {
        // For example, code 3 with the message "x" gives "The parameter is invalid. x".
        return new GamebaseException(domain, code, newErrorMessage(code) + " " + message);
    }

    public static GamebaseException newErrorWithAppendMessage(String domain, int code, String message, Throwable cause) {
        return new GamebaseException(domain, code, newErrorMessage(code) + " " + message, cause);
    }

    /**
     * The client code for a server result code; the inner point (the API that failed) is not
     * needed by the codes known here.
     */
    public static int newClientErrorCode(int serverCode, String innerPoint) {
        // The three listed server codes map to the client codes 7 (banned), 6 (member not valid)
        // and 3011 (logged out). Any other code gives 8999.
        switch (serverCode) {
            case ErrorCode.ERROR_CODE_4010205:
                return 7;
            case ErrorCode.ERROR_CODE_4010204:
                return 6;
            case ErrorCode.ERROR_CODE_4010003:
                return 3011;
            default:
                return SERVER_UNKNOWN_ERROR;
        }
    }

    public static boolean isSuccess(GamebaseException exception) {
        // Success is signalled by the absence of an exception, as in the SDK's callbacks.
        return exception == null;
    }

    public static boolean isCanceled(GamebaseException exception) {
        // Null-safe: a null exception is never a cancel.
        return exception != null && exception.getCode() == USER_CANCELED;
    }

    public static boolean isExternalLibraryError(GamebaseException exception) {
        return exception != null && (exception.getCode() == PUSH_EXTERNAL_LIBRARY_ERROR
                || exception.getCode() == LOGGER_EXTERNAL_LIBRARY_ERROR);
    }
}
