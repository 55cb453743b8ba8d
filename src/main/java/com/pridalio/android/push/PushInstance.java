package com.pridalio.android.push;

import com.pridalio.android.SdkSettings;
import com.pridalio.android.push.storage.PushPreferences;

/**
 * The initialized push library: its settings and its push provider.
 */
public class PushInstance {
    private final PushConfig config;
    private final PushService pushService;
    /**
     * Null until setAgreement is called.
     */
    private PushAgreement agreement;

    PushInstance(PushConfig config, PushService pushService) {
        this.config = config;
        this.pushService = pushService;
    }

    public PushConfig getConfig() {
        return config;
    }

    public String getAppKey() {
        return config.getAppKey();
    }

    /**
     * The token last registered for this push type.
     */
    public String getToken() {
        // Read from the preferences on every call rather than cached, so it reflects the latest
        // token stored for this push type.
        return PushPreferences.getInstance(config.getContext())
            .getTokenForType(config.getContext(), pushService.getPushType());
    }

    public String getUserId() {
        // Comes from the shared SDK settings, not from this instance.
        return SdkSettings.getUserId();
    }

    /**
     * No service info is configured by this library.
     */
    public PushServiceInfo getServiceInfo() {
        return null;
    }

    public PushAgreement getAgreement() {
        return agreement;
    }

    void setAgreement(PushAgreement agreement) {
        this.agreement = agreement;
    }

    public PushService getPushProvider() {
        return pushService;
    }
}
