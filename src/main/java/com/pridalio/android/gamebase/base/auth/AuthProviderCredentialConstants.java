package com.pridalio.android.gamebase.base.auth;

/**
 * Keys of the values in AuthProviderCredentials.
 *
 */
public class AuthProviderCredentialConstants {
    /**
     * The name of the Auth Provider.<br>
     * It must be String type.
     */
    public static final String PROVIDER_NAME = "provider_name";

    /**
     * The access token.<br>
     * It must be String type.
     */
    public static final String ACCESS_TOKEN = "access_token";

    /**
     * The access token secret.<br>
     * It must be String type.
     */
    public static final String ACCESS_TOKEN_SECRET = "access_token_secret";

    /**
     * The authorization code.<br>
     * It must be String type.
     */
    public static final String AUTHORIZATION_CODE = "authorization_code";

    /**
     * Extra params used in {@link AuthProvider.AuthCallback}<br>
     * It must be map type.<br>
     */
    public static final String EXTRA_PARAMS = "extra_params";

    /**
     * Sub code.<br>
     * It must be String type.<br>
     */
    public static final String SUB_CODE = "sub_code";

    /**
     * Member one time session key.
     */
    public static final String MEMBER_ONE_TIME_SESSION = "member_one_time_session";

    /**
     * Gamebase access token.
     */
    public static final String GAMEBASE_ACCESS_TOKEN = "gamebase_access_token";

    /**
     * Whether to ignore an already logged in state.
     */
    public static final String IGNORE_ALREADY_LOGGED_IN = "ignore_already_logged_in";
}
