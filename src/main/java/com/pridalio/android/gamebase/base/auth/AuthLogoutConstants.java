package com.pridalio.android.gamebase.base.auth;

/**
 * Keys of logout options.
 *
 */
public class AuthLogoutConstants {
    /**
     * Key of logout option.<br>
     * If the value is true, idP logout is skipped.
     */
    public static final String SKIP_IDP_LOGOUT = "skip_idp_logout";

    /**
     * Key of logout option.
     */
    public static final String SKIP_EXPIRE_GAMEBASE_TOKEN = "skip_expire_gamebase_token";
}
