/*
 * Kakao login is simulated inside this process, unlike the Kakao SDK, which signs in through the
 * KakaoTalk app and Kakao's servers.
 */
package com.kakao.sdk.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.Account;
import com.kakao.sdk.user.model.Profile;
import com.kakao.sdk.user.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the Kakao SDK's UserApiClient, a sign-in service without Kakao's servers. Login answers
 * with the Kakao account whose e-mail the Java system property {@code app.kakao.account} names
 * (nickname = the part before '@', member number derived from the e-mail, profile image = a plain image
 * file in the cache dir), or with an error when the property is unset. {@code me} answers the
 * logged-in account, {@code unlink} forgets it. Callbacks run on the main looper.
 */
public class UserApiClient {

    private static final String ACCOUNT_PROPERTY = "app.kakao.account";

    private static final UserApiClient INSTANCE = new UserApiClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private User loggedIn;

    private UserApiClient() {
    }

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    public void loginWithKakaoTalk(Context context, final Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        String email = System.getProperty(ACCOUNT_PROPERTY);
        if (email == null || email.indexOf('@') <= 0) {
            deliver(callback, null, new IllegalStateException(
                    "KakaoTalk login failed: no Kakao account is set (system property " + ACCOUNT_PROPERTY + ")"));
            return;
        }
        // The member number is the e-mail's hash code read as unsigned, so it stays the same for
        // each e-mail and is never negative (a hash of -1 gives 4294967295). Kakao gives out
        // member numbers on its own servers.
        long id = email.hashCode() & 0xFFFFFFFFL;
        String nickname = email.substring(0, email.indexOf('@'));
        String profileImageUrl;
        try {
            profileImageUrl = writeProfileImage(context, id);
        } catch (IOException e) {
            deliver(callback, null, e);
            return;
        }
        User user = new User(id, new Account(new Profile(nickname, profileImageUrl), email, null));
        synchronized (this) {
            loggedIn = user;
        }
        // The token is empty, unlike the SDK's OAuthToken, which carries the access and refresh
        // tokens.
        deliver(callback, new OAuthToken(), null);
    }

    public void me(final Function2<? super User, ? super Throwable, Unit> callback) {
        User user;
        synchronized (this) {
            user = loggedIn;
        }
        if (user == null) {
            deliver(callback, null, new IllegalStateException("Kakao user info request failed: not logged in"));
        } else {
            deliver(callback, user, null);
        }
    }

    public void unlink(final Function1<? super Throwable, Unit> callback) {
        final Throwable error;
        synchronized (this) {
            error = loggedIn == null ? new IllegalStateException("Kakao unlink failed: not logged in") : null;
            loggedIn = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(error);
            }
        });
    }

    private <T> void deliver(final Function2<? super T, ? super Throwable, Unit> callback, final T result, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(result, error);
            }
        });
    }

    private static String writeProfileImage(Context context, long id) throws IOException {
        File file = new File(context.getCacheDir(), "kakao_profile_" + id + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0xFE, 0xE5, 0x00));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return Uri.fromFile(file).toString();
    }
}
