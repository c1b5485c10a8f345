// Stand-in for Firebase Auth, which no registry here serves: a sign-in service is not rebuilt.
// signOut() writes the request it received to the Android log, which is how a run sees it.
package com.google.firebase.auth;

import android.util.Log;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Clears no signed-in user and notifies no auth listener, unlike Firebase Auth's signOut.
     */
    public void signOut() {
        Log.i("FirebaseAuth", "signOut");
    }
}
