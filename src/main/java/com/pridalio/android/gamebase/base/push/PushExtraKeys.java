package com.pridalio.android.gamebase.base.push;

/**
 *
 * @ingroup Base
 */
public class PushExtraKeys {
	/**
	 * intent에 포함되어 있을 수 있는 userId 키
	 */
    public static final String USER_ID = "uid";

	/**
	 * intent에 포함되어 있을 수 있는 appKey 키
	 */
    public static final String APP_KEY = "appKey";

    /**
     * intent에 포함되어 있을 수 있는 activity 이름 키
     */
    public static final String ACTIVITY = "activity";
	
	/**
	 * intent에 포함되어 있을 수 있는 분석 url
	 */
    public static final String ANALYTICS_URL = "analytics_url";
}
