// Stand-in for Google Sign-In (play-services-auth), written from the calls of gamebase's AuthGoogle; a test or the example gives it the account to sign in.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;
    private final String idToken;
    private final String serverAuthCode;

    /**
     * This constructor is public so a test can build the account; the Play services class offers
     * no public constructor.
     */
    public GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName,
                               Uri photoUrl, String idToken, String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() { return id; }
    public String getEmail() { return email; }
    public String getDisplayName() { return displayName; }
    public String getGivenName() { return givenName; }
    public String getFamilyName() { return familyName; }
    public Uri getPhotoUrl() { return photoUrl; }
    public String getIdToken() { return idToken; }
    public String getServerAuthCode() { return serverAuthCode; }
}
