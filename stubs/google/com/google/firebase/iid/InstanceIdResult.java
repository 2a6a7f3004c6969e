// Stand-in for Firebase's InstanceIdResult (Firebase cannot run here): only the token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
