package com.pridalio.android.logger;

/**
 * Version path of the settings API (".../{path}/{appKey}/logsconf").
 */
public enum ToastPushApi {
    /**
     * The path goes in as-is between the base URL and the app key.
     */
    V1("v1");

    private final String path;

    ToastPushApi(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
