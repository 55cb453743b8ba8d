/*
 * Builds the getLaunchingStatus request with the same parameters as LaunchingRequest but a retry
 * count of 0, so hasRetry is false from the start.
 */
package com.pridalio.android.gamebase.launching;

public class GetLaunchingStatusRequest extends LaunchingRequest {

    public static final String API_NAME = "getLaunchingStatus";

    public GetLaunchingStatusRequest(String userId, long lastCheckedNoticeTime, String version, String appId, String accessToken) {
        super(API_NAME, userId, lastCheckedNoticeTime, version, appId, accessToken, 0);
    }

}
