/*
 * Holds what a customer service page is opened with, built through the nested Builder, whose
 * setters each store one value and return the same builder. build copies the four values into
 * final fields, and unset strings and extra data stay null.
 */
package com.pridalio.android.gamebase.contact;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the customer service page is opened with: the user's name, extra data sent as JSON, a path
 * appended to the service URL and additional query parameters.
 */
public class ContactConfiguration {
    private final String userName;
    private final Map<String, String> extraData;
    private final String additionalURL;
    private final Map<String, String> additionalParameters;

    private ContactConfiguration(Builder builder) {
        this.userName = builder.userName;
        this.extraData = builder.extraData;
        this.additionalURL = builder.additionalURL;
        // Only the parameter map gets a default: a null one becomes an empty LinkedHashMap, so
        // getAdditionalParameters never returns null. Both maps are kept as the same objects the
        // builder held, so later changes to them by the caller show through.
        this.additionalParameters = builder.additionalParameters == null ? new LinkedHashMap<>() : builder.additionalParameters;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUserName() {
        return userName;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }

    public String getAdditionalURL() {
        return additionalURL;
    }

    public Map<String, String> getAdditionalParameters() {
        return additionalParameters;
    }

    public static class Builder {
        private String userName;
        private Map<String, String> extraData;
        private String additionalURL;
        private Map<String, String> additionalParameters;

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setExtraData(Map<String, String> extraData) {
            this.extraData = extraData;
            return this;
        }

        public Builder setAdditionalURL(String additionalURL) {
            this.additionalURL = additionalURL;
            return this;
        }

        public Builder setAdditionalParameters(Map<String, String> additionalParameters) {
            this.additionalParameters = additionalParameters;
            return this;
        }

        /**
         * Each call makes a new configuration from the builder's current values.
         */
        public ContactConfiguration build() {
            return new ContactConfiguration(this);
        }
    }
}
