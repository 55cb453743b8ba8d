package com.pridalio.android.gamebase.auth.google;

import com.pridalio.android.gamebase.base.auth.AuthProvider;

/**
 * Found by name by AuthProviderManager when the launching data lists the "google" IdP.
 */
public final class AuthProviderFactory {
    private AuthProviderFactory() {}

    /**
     * Each call returns a new AuthGoogle. The lookup is by name, so renaming this class or method
     * breaks it.
     */
    public static AuthProvider create() {
        return new AuthGoogle();
    }
}
