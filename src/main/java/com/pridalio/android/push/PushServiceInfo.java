/*
 * Declares one push type accessor, with no fields or constructor.
 */
package com.pridalio.android.push;

public class PushServiceInfo {
    public String getPushType() {
        throw null;
    }
}
