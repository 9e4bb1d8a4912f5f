/*
 * Stand-in for Firebase Dynamic Links, which is not served: only what ToastModule.getShortLink
 * calls. It builds the links itself, with no server, and answers through play-services-tasks.
 */
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
