// Stand-in for Firebase Realtime Database's listener type (no registry here serves Firebase).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
