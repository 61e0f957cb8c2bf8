package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Stand-in for firebase-auth's PhoneAuthProvider. No SMS can be sent here: verifyPhoneNumber makes a
 * six-digit code, logs it and hands a new verification id to onCodeSent on the main looper. A test
 * reads the code with {@link #getLastSentCode()} and types it back; FirebaseAuth.signInWithCredential
 * accepts only that code for that verification id, once.
 */
public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+[1-9][0-9]{7,14}");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    private static final Map<String, String> sentCodes = new HashMap<>();
    private static String lastSentCode;

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The code most recently "sent" by verifyPhoneNumber, or null if none was sent yet. */
    public static synchronized String getLastSentCode() {
        return lastSentCode;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, final Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !PHONE_NUMBER.matcher(phoneNumber).matches()) {
            final FirebaseException error = new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect: " + phoneNumber);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        callbacks.onVerificationFailed(error);
                    }
                }
            });
            return;
        }

        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            sentCodes.put(verificationId, code);
            lastSentCode = code;
        }
        Log.i(TAG, "verification code for " + phoneNumber + ": " + code);

        final ForceResendingToken resendingToken = new ForceResendingToken();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    callbacks.onCodeSent(verificationId, resendingToken);
                }
            }
        });
    }

    /** Forgets the sent code and answers true if the credential matches it, else false. */
    static synchronized boolean redeem(PhoneAuthCredential credential) {
        return sentCodes.remove(credential.getVerificationId(), credential.getSmsCode());
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
