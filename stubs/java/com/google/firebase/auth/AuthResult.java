package com.google.firebase.auth;

/** Stand-in for firebase-auth's AuthResult: the outcome of a successful sign-in. */
public class AuthResult {

    private final FirebaseUser user = new FirebaseUser();

    public FirebaseUser getUser() {
        return user;
    }
}
