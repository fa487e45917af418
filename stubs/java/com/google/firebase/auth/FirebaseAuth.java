/*
 * Stand-in for Firebase Auth, a sign-in service that no registry serves. The signed-in user is the
 * one that the system properties "firebase.uid", "firebase.name" and "firebase.photo" configure for
 * the run; without "firebase.uid" nobody is signed in.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth();
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("firebase.uid");
        return uid == null ? null : new FirebaseUser(uid, System.getProperty("firebase.name"), System.getProperty("firebase.photo"));
    }
}
