package com.pridalio.android.gamebase.launchingclient;

/**
 * Supplies the user values that each launching request carries.
 */
public interface LaunchingRequestProvider {
    String getAccessToken();

    String getUserId();

    /**
     * The last time notices were checked, as a long time value.
     */
    long getLastCheckedNoticeTime();
}
