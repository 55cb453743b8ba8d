package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The launching status sent by the server: a code (2xx lets the game run) and its message.
 */
public class LaunchingStatus extends ValueObject {
    int code;
    String message;

    public int getCode() {
        // Codes 200 through 299 let the game run.
        return code;
    }

    public String getMessage() {
        return message;
    }
}
