// Stand-in for Firebase Cloud Messaging, which no registry here serves: a push server is not
// rebuilt. unsubscribeFromTopic writes the request it received to the Android log.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns nothing, where Firebase returns a Task for the change.
     */
    public void unsubscribeFromTopic(String topic) {
        Log.i("FirebaseMessaging", "unsubscribeFromTopic " + topic);
    }
}
