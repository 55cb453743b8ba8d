/*
 * Holds three consent flags that are fixed once built. Notification agreement must be given when
 * the builder is made; ad and night-time ad agreement are false unless their setters are called.
 * toJson writes the flags under the keys isNotificationAgreement, isAdAgreement and
 * isNightAdAgreement, and toString reuses that JSON.
 */
package com.pridalio.android.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's agreement to receive notifications, ad notifications and night-time ad notifications.
 */
public class PushAgreement {
    private final boolean notificationAgreement;
    private final boolean adAgreement;
    private final boolean nightAdAgreement;

    private PushAgreement(AgreementBuilder builder) {
        notificationAgreement = builder.notificationAgreement;
        adAgreement = builder.adAgreement;
        nightAdAgreement = builder.nightAdAgreement;
    }

    /**
     * builder(true).build() gives notifications on and both ad flags false, which is the result of
     * defaultAgreement.
     */
    public static AgreementBuilder builder(boolean notificationAgreement) {
        return new AgreementBuilder(notificationAgreement);
    }

    /**
     * Notifications agreed, ads not.
     */
    public static PushAgreement defaultAgreement() {
        return builder(true).build();
    }

    public boolean isNotificationAgreement() {
        return notificationAgreement;
    }

    public boolean isAdAgreement() {
        return adAgreement;
    }

    public boolean isNightAdAgreement() {
        return nightAdAgreement;
    }

    /**
     * Package-private. The declared JSONException comes from the signature of JSONObject.put; the
     * keys here are non-null constants.
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject()
            .put("isNotificationAgreement", notificationAgreement)
            .put("isAdAgreement", adAgreement)
            .put("isNightAdAgreement", nightAdAgreement);
    }

    @Override
    public String toString() {
        // If building the JSON fails, it returns Object's default class-and-hash string instead of
        // throwing from toString.
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }

    public static class AgreementBuilder {
        private final boolean notificationAgreement;
        /**
         * Not set by the constructor, so it is false unless set, and nothing ties it to
         * adAgreement.
         */
        private boolean adAgreement;
        private boolean nightAdAgreement;

        AgreementBuilder(boolean notificationAgreement) {
            this.notificationAgreement = notificationAgreement;
        }

        public AgreementBuilder setAdAgreement(boolean adAgreement) {
            this.adAgreement = adAgreement;
            return this;
        }

        public AgreementBuilder setNightAdAgreement(boolean nightAdAgreement) {
            this.nightAdAgreement = nightAdAgreement;
            return this;
        }

        public PushAgreement build() {
            return new PushAgreement(this);
        }
    }
}
