package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for firebase-auth's FirebaseAuth: signs in with a phone credential only when its code is
 * the one PhoneAuthProvider sent for its verification id; otherwise the task fails with
 * FirebaseAuthInvalidCredentialsException. Tasks are the served play-services-tasks ones, already
 * complete, so listeners run on the next turn of the main looper.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (!PhoneAuthProvider.redeem(credential)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        return Tasks.forResult(new AuthResult());
    }
}
