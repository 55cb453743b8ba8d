// Stand-in for Firebase's legacy instance id result: the token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
