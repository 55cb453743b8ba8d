/*
 * Builds the launching-info request under the API name getLaunching. It passes every argument
 * through to LaunchingRequest with a retry budget of 10.
 */
package com.pridalio.android.gamebase.launching;

public class GetLaunchingRequest extends LaunchingRequest {

    public static final String API_NAME = "getLaunching";

    public GetLaunchingRequest(String userId, long lastCheckedNoticeTime, String version, String appId, String accessToken) {
        super(API_NAME, userId, lastCheckedNoticeTime, version, appId, accessToken, 10);
    }

}
