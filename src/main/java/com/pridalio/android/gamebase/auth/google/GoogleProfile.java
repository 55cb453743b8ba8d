/*
 * Google profile that stores each sign-in field through the inherited put() under a fixed string
 * key. AuthGoogle fills it after a successful sign-in using the package-private setters, and the
 * public getters read the same keys back as strings. getUserId() returns the Google account id
 * stored under ID_KEY. The photo URL key is written only when the account has a photo.
 */
package com.pridalio.android.gamebase.auth.google;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

public class GoogleProfile extends AuthProviderProfile {
    public static final String DISPLAY_NAME_KEY = "display_name";
    public static final String GIVEN_NAME_KEY = "given_name";
    public static final String FAMILY_NAME_KEY = "family_name";
    public static final String EMAIL_KEY = "email";
    public static final String ID_KEY = "id";
    public static final String PHOTO_URL_KEY = "photo_url";

    public String getDisplayName() {
        // The cast to String holds for values written here, because every setter in this class
        // stores a String.
        return (String) get(DISPLAY_NAME_KEY);
    }

    public String getEmail() {
        return (String) get(EMAIL_KEY);
    }

    public String getFamilyName() {
        return (String) get(FAMILY_NAME_KEY);
    }

    public String getGivenName() {
        return (String) get(GIVEN_NAME_KEY);
    }

    public String getPhotoUrl() {
        return (String) get(PHOTO_URL_KEY);
    }

    @Override
    public String getUserId() {
        return (String) get(ID_KEY);
    }

    void setDisplayName(String value) {
        put(DISPLAY_NAME_KEY, value);
    }

    void setEmail(String value) {
        put(EMAIL_KEY, value);
    }

    void setFamilyName(String value) {
        put(FAMILY_NAME_KEY, value);
    }

    void setGivenName(String value) {
        put(GIVEN_NAME_KEY, value);
    }

    void setId(String value) {
        put(ID_KEY, value);
    }

    void setPhotoUrl(String value) {
        put(PHOTO_URL_KEY, value);
    }
}
