package com.google.firebase.auth;

/** Stand-in for firebase-auth's FirebaseUser: the account signed in with a verified phone number. */
public class FirebaseUser {
}
