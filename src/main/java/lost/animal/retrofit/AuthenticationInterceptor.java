package lost.animal.retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the credential it was made with as the Authorization header of every request. Two
 * interceptors with the same credential are equal, so a client holds each credential once.
 */
public class AuthenticationInterceptor implements Interceptor {

    private final String authToken;

    public AuthenticationInterceptor(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Authorization", authToken)
                .build();
        return chain.proceed(request);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AuthenticationInterceptor)) {
            return false;
        }
        AuthenticationInterceptor other = (AuthenticationInterceptor) o;
        return authToken == null ? other.authToken == null : authToken.equals(other.authToken);
    }

    @Override
    public int hashCode() {
        return authToken == null ? 0 : authToken.hashCode();
    }
}
