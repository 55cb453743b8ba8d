/*
 * Builds the JSON body of a token registration once, in the builder, and keeps it. getBody
 * serializes that body on each send, and parse takes the registered token from the answer. The
 * builder gathers the fields through chained setters, and build turns them into the body, which is
 * then fixed.
 */
package com.pridalio.android.push.api;

import com.pridalio.android.push.PushAgreement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a token: POST {serverUrl}/tokens with the token, its push type, the agreement, the
 * user's country, language, time zone and id, the device id (originToken) and, on a refresh, the
 * token it replaces; answers {"token":"..."}, the registered token.
 */
public class TokenRegisterRequest extends ApiRequest<String> {
    /**
     * Filled once by Builder.build and only read afterwards, by getBody.
     */
    private final JSONObject body;

    /**
     * The constructor is private, so a request can only come from Builder.build.
     */
    private TokenRegisterRequest(JSONObject body) {
        this.body = body;
    }

    public static Builder newBuilder(String token) {
        return new Builder(token);
    }

    @Override
    String getMethod() {
        return "POST";
    }

    @Override
    String getPath() {
        return "/tokens";
    }

    @Override
    String getBody() {
        // Each call serializes the stored body afresh, so the same request can be sent more than
        // once.
        return body.toString();
    }

    @Override
    String parse(JSONObject response) throws JSONException {
        // getString throws JSONException when "token" is missing, and ApiClient reports that with
        // code -1.
        return response.getString("token");
    }

    public static class Builder {
        /**
         * The token is required when the builder is created. The other fields are set through the
         * setters below.
         */
        private final String token;
        private PushAgreement agreement;
        private String countryCode;
        private String languageCode;
        private String originToken;
        private String pushType;
        private String timeZone;
        private String userId;
        private String previousToken;

        Builder(String token) {
            this.token = token;
        }

        /**
         * Must be called before build, because build reads the three agreement flags from this
         * object.
         */
        public Builder setAgreement(PushAgreement agreement) {
            this.agreement = agreement;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }

        public Builder setOriginToken(String originToken) {
            this.originToken = originToken;
            return this;
        }

        public Builder setPushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        public Builder setTimeZone(String timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPreviousToken(String previousToken) {
            this.previousToken = previousToken;
            return this;
        }

        public TokenRegisterRequest build() {
            JSONObject json = new JSONObject();
            try {
                // JSONObject.put removes a key whose value is null, so string fields that were
                // never set are left out of the body. previousToken uses putOpt, which also skips
                // a null, as on a first registration.
                json.put("token", token)
                    .put("pushType", pushType)
                    .put("isNotificationAgreement", agreement.isNotificationAgreement())
                    .put("isAdAgreement", agreement.isAdAgreement())
                    .put("isNightAdAgreement", agreement.isNightAdAgreement())
                    .put("country", countryCode)
                    .put("language", languageCode)
                    .put("timezoneId", timeZone)
                    .put("uid", userId)
                    .put("originToken", originToken)
                    .putOpt("previousToken", previousToken);
            } catch (JSONException e) {
                // These keys are constants and the values are strings or booleans, so a
                // JSONException here cannot come from the input. It is wrapped as an unchecked
                // exception.
                throw new IllegalStateException(e);
            }
            return new TokenRegisterRequest(json);
        }
    }
}
