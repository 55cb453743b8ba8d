package com.pridalio.android.push;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.android.push.util.IsoDateUtils;
import com.pridalio.android.push.util.JsonFormatter;

/**
 * A class consists of user information.
 *
 */
public class PushUserInfo {

    private final String country;
    private final String timezoneId;
    private final String language;
    private final String token;
    private final String pushType;
    private final String uid;
    private final PushAgreement agreement;
    private Date activatedDateTime;

    /**
     * getString throws JSONException when any of these keys is missing, so all of them are
     * required.
     */
    public PushUserInfo(JSONObject rawJsonObject) throws JSONException {
        pushType = rawJsonObject.getString("pushType");
        token = rawJsonObject.getString("token");
        uid = rawJsonObject.getString("uid");
        country = rawJsonObject.getString("country");
        language = rawJsonObject.getString("language");
        timezoneId = rawJsonObject.getString("timezoneId");
        activatedDateTime = IsoDateUtils.parseIsoDate(rawJsonObject.getString("activatedDateTime"));

        // optBoolean yields false when the key is absent.
        PushAgreement.AgreementBuilder agreementBuilder =
            PushAgreement.builder(rawJsonObject.optBoolean("isNotificationAgreement"));

        // For a language other than "ko", both ad agreements default to true.
        if (!language.equals("ko")) {
            agreementBuilder.setAdAgreement(true);
            agreementBuilder.setNightAdAgreement(true);
        }

        // Explicit values are applied after the language default, so they always win. For example,
        // "en" with isAdAgreement false gives ad false and night ad true.
        if (rawJsonObject.has("isAdAgreement")) {
            agreementBuilder.setAdAgreement(rawJsonObject.getBoolean("isAdAgreement"));
        }

        if (rawJsonObject.has("isNightAdAgreement")) {
            agreementBuilder.setNightAdAgreement(rawJsonObject.getBoolean("isNightAdAgreement"));
        }

        agreement = agreementBuilder.build();
    }

    /**
     * Gets the activated date and time.
     * @return Activated date and time.
     */
    public Date getActivatedDateTime() {
        return activatedDateTime;
    }

    /**
     * Gets user's push receive agreement.
     *
     * @return A {@link PushAgreement} instance.
     */
    public PushAgreement getAgreement() {
        return agreement;
    }

    /**
     * Gets user's country.
     * @return The country.
     */
    public String getCountry() {
        return country;
    }

    /**
     * Gets user's language.
     *
     * @return The language.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Get the push type.
     *
     * @return The used push type.
     */
    public String getPushType() {
        return pushType;
    }

    /**
     * Gets user's time zone ID.
     *
     * @return The time zone ID.
     */
    public String getTimezoneId() {
        return timezoneId;
    }

    /**
     * Get the push token.
     *
     * @return The used token value.
     */
    public String getToken() {
        return token;
    }

    /**
     * Gets user ID.
     *
     * @return The user ID.
     */
    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        try {
            // Keys are renamed on output: uid becomes "userId" and timezoneId becomes "timeZone".
            // A null value removes its key rather than writing null. The output is indented by two
            // spaces.
            return new JSONObject()
                .put("pushType", pushType)
                .put("token", token)
                .put("userId", uid)
                .put("country", country)
                .put("language", language)
                .put("timeZone", timezoneId)
                .put("agreement", JsonFormatter.toJsonOrString(agreement))
                .put("activatedDateTime", activatedDateTime)
                .toString(2);
        } catch (JSONException e) {
            // Falls back to the default object string if the JSON cannot be built.
            return super.toString();
        }
    }
}
