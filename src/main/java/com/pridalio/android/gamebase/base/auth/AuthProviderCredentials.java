/*
 * Wraps a string-keyed map of login credentials and reads typed values from it by the
 * AuthProviderCredentialConstants keys. The provider name is lowercased when stored and again when
 * read. The map constructor keeps and modifies the caller's map, and asMap returns that same map.
 */
package com.pridalio.android.gamebase.base.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * Credentials returned by onSuccess callback of {@link AuthProvider.AuthCallback}
 *
 */
public class AuthProviderCredentials {
    private final Map<String, Object> credentials;

    public AuthProviderCredentials(final Map<String, Object> credentials) {
        // A null map gives an empty map, so every getter returns null and nothing throws.
        if (credentials != null) {
            if (credentials.get(AuthProviderCredentialConstants.PROVIDER_NAME) != null) {
                // The caller's map is modified in place. The provider name must be a String, since
                // it is cast before lowercasing.
                credentials.put(AuthProviderCredentialConstants.PROVIDER_NAME, ((String) credentials.get(AuthProviderCredentialConstants.PROVIDER_NAME)).toLowerCase());
            }

            this.credentials = credentials;
        } else {
            this.credentials = new HashMap<String, Object>();
        }
    }

    public String getAccessToken() {
        return (String) credentials.get(AuthProviderCredentialConstants.ACCESS_TOKEN);
    }

    public String getAccessTokenSecret() {
        return (String) credentials.get(AuthProviderCredentialConstants.ACCESS_TOKEN_SECRET);
    }

    public String getAuthorizationCode() {
        return (String) credentials.get(AuthProviderCredentialConstants.AUTHORIZATION_CODE);
    }

    public Map<String, Object> getExtraParams() {
        return (Map<String, Object>) credentials.get(AuthProviderCredentialConstants.EXTRA_PARAMS);
    }

    public String getMemberOneTimeSession() {
        return (String) credentials.get(AuthProviderCredentialConstants.MEMBER_ONE_TIME_SESSION);
    }

    public String getProviderName() {
        if (!credentials.containsKey(AuthProviderCredentialConstants.PROVIDER_NAME)) {
            return null;
        }

        // Lowercased again so that a name put in later through asMap() still compares equal to the
        // lowercase AuthProvider constants.
        return ((String) credentials.get(AuthProviderCredentialConstants.PROVIDER_NAME)).toLowerCase();
    }

    public String getSubCode() {
        return (String) credentials.get(AuthProviderCredentialConstants.SUB_CODE);
    }

    public Map<String, Object> asMap() {
        return credentials;
    }

    @Override
    public String toString() {
        return credentials.toString();
    }

    public boolean containsKey(final String key) {
        return credentials.containsKey(key);
    }

    public Object get(final String key) {
        return credentials.get(key);
    }

    private AuthProviderCredentials(final String providerName, final String accessToken, final String accessTokenSecret, final String authorizationCode) {
        // All four keys are stored even when their values are null. containsKey(ACCESS_TOKEN) is
        // true for authorization-code credentials too.
        credentials = new HashMap<>();

        // providerName must be non-null, since toLowerCase is called on it directly.
        credentials.put(AuthProviderCredentialConstants.PROVIDER_NAME, providerName.toLowerCase());
        credentials.put(AuthProviderCredentialConstants.ACCESS_TOKEN, accessToken);
        credentials.put(AuthProviderCredentialConstants.ACCESS_TOKEN_SECRET, accessTokenSecret);
        credentials.put(AuthProviderCredentialConstants.AUTHORIZATION_CODE, authorizationCode);
    }

    public AuthProviderCredentials(final String providerName, final String accessToken, final String accessTokenSecret) {
        this(providerName, accessToken, accessTokenSecret, null);
    }

    /**
     * For authorization-code logins. The access token and its secret are stored as null.
     */
    public AuthProviderCredentials(final String providerName, final String authorizationCode) {
        this(providerName, null, null, authorizationCode);
    }
}
