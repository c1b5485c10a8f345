// Stand-in for Firebase Realtime Database's error type (no registry here serves Firebase). The
// in-memory tree never cancels a listener, so nothing makes one.
package com.google.firebase.database;

public class DatabaseError {
}
