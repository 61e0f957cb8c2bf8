package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** Stand-in for firebase-auth's FirebaseAuthInvalidCredentialsException: a wrong phone number or verification code. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
