package com.pridalio.android.push;

/**
 * A registration on the push server: its token and user.
 */
public interface PushTarget {
    /**
     * May be null: a PushClient made from a configuration without a token is kept under null.
     */
    String getToken();

    String getUserId();
}
