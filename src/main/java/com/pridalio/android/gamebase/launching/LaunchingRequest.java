/*
 * Fills a request under product id launching with the app, device, SDK, locale and notice-time
 * parameters that the server receives. Most values come from the system info singleton. Subclasses
 * only choose the API name and the retry budget, and all parameters are added at construction.
 * Each new instance therefore reads the current system and preference values.
 */
package com.pridalio.android.gamebase.launching;

import android.text.TextUtils;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.network.ApiRequest;

class LaunchingRequest extends ApiRequest {

    /**
     * The appId argument goes only to the base request's appId field. The appId parameter below is
     * read from the system info singleton instead, so the two values can differ.
     */
    LaunchingRequest(String apiId, String userId, long lastCheckedNoticeTime, String version, String appId, String accessToken, int retryCount) {
        super("launching", apiId, version, appId, accessToken, retryCount);

        // 요청 파라미터 설정
        addParameter("appId", GamebaseSystemInfo.getInstance().getAppId());
        addParameter("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        // TextUtils.isEmpty is true for both null and empty, so a call without a user omits the
        // userId key rather than sending an empty value.
        if (!TextUtils.isEmpty(userId)) {
            addParameter("userId", userId);
        }

        addParameter("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        addParameter("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion());
        addParameter("uuid", GamebaseSystemInfo.getInstance().getGuestUUID());
        addParameter("deviceKey", GamebaseSystemInfo.getInstance().getDeviceKey());
        addParameter("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        addParameter("osVersion", GamebaseSystemInfo.getInstance().getOsVersion());
        addParameter("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        addParameter("displayLanguage", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
        addParameter("deviceLanguage", GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
        addParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        addParameter("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        addParameter("lastCheckedNoticeTime", lastCheckedNoticeTime);

        // 로컬에 저장된 약관 버전이 있으면 함께 전달한다.
        String localTermsVersion = PreferencesUtil.getEncryptedString("terms_version", null);
        if (!StringUtil.isNullOrEmpty(localTermsVersion)) {
            addParameter("termsVersion", localTermsVersion);
        }
    }

}
