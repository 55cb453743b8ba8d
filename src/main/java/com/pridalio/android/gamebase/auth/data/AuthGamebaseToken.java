package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The Gamebase session token of a login reply ("token"); AuthManager keeps it in preferences so
 * loginForLastLoggedInProvider can log in again.
 */
public final class AuthGamebaseToken extends ValueObject {
    /**
     * No setter: Gson fills it from the reply, and a reply without it leaves null.
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
