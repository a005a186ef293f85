/*
 * Stand-in for Firebase Instance ID's result (the push service is not rebuilt): the token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
