/*
 * Profile for guest sign-in that keeps the user id and also stores it in the profile map under
 * "userID".
 */
package com.pridalio.android.gamebase.auth;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

public class GuestAuthProviderProfile extends AuthProviderProfile {
    private String userId;

    GuestAuthProviderProfile(String userId) {
        this.userId = userId;
        put("userID", userId);
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
