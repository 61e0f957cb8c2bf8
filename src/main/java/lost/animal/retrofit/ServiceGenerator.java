/*
 * Builds Retrofit service proxies for five endpoints from static builders: a default JSON API, a
 * backup JSON server, an XML open API, a JSON REST API sending HTTP Basic credentials, and a
 * Django JSON server with fixed timeouts. Each create method gives its Retrofit builder a client
 * built from one of the static OkHttpClient builders, then asks the resulting Retrofit to
 * implement the given interface. All of this state is static, so an added interceptor or a set of
 * timeouts stays in place for every later call in the process.
 */
package lost.animal.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import com.tickaroo.tikxml.TikXml;
import com.tickaroo.tikxml.retrofit.TikXmlConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * Shared by createService, createBackupService and createOpenApiService; no interceptors or
     * timeouts are set on it in this class, so those clients keep OkHttp's defaults.
     */
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    // Retrofit. Basic
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(System.getProperty("app.api.url", "https://api.example"))
            .addConverterFactory(GsonConverterFactory.create());

    // 백업서버 Retrofit
    private static Retrofit.Builder backup_builder = new Retrofit.Builder()
            .baseUrl(System.getProperty("app.backup.url", "http://backup.example:8099"))
            .addConverterFactory(GsonConverterFactory.create());

    // Open API Retrofit
    private static TikXml tikxml = new TikXml.Builder().exceptionOnUnreadXml(false).build();
    /**
     * exceptionOnUnreadXml(false) lets TikXml skip XML elements that the model classes don't
     * declare, instead of failing the parse.
     */
    private static Retrofit.Builder openapi_builder = new Retrofit.Builder()
            .baseUrl(System.getProperty("app.openapi.url", "http://openapi.animal.go.kr/openapi/service/rest/"))
            .addConverterFactory(TikXmlConverterFactory.create(tikxml));

    // REST API 인증처리
    private static OkHttpClient.Builder restHttpClient = new OkHttpClient.Builder();

    // REST API
    private static Retrofit.Builder rest_builder = new Retrofit.Builder()
            .baseUrl(System.getProperty("app.api.url", "https://api.example"))
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * Built once at class load without credentials; createRestService replaces it when it adds the
     * auth interceptor.
     */
    private static Retrofit retrofit = rest_builder
            .client(restHttpClient.build())
            .build();

    // 장고서버 Http Client
    private static OkHttpClient.Builder djangoRestHttpClient = new OkHttpClient.Builder();

    // 장고서버 Retrofit REST API
    private static Retrofit.Builder django_builder = new Retrofit.Builder()
            .baseUrl(System.getProperty("app.django.url", "http://203.0.113.10:8000"))
            .addConverterFactory(GsonConverterFactory.create());

    private static Retrofit django_retrofit = rest_builder
            .client(djangoRestHttpClient.build())
            .build();

    /**
     * Every call builds a new OkHttpClient and a new Retrofit. client() also changes the shared
     * builder, so the last client set stays on it.
     */
    public static <S> S createService(Class <S> serviceClass) {
        return builder.client(httpClient.build()).build().create(serviceClass);
    }

    public static <S> S createBackupService(Class <S> serviceClass) {
        return backup_builder.client(httpClient.build()).build().create(serviceClass);
    }

    public static <S> S createOpenApiService(Class <S> serviceClass, final Context context) {
        return openapi_builder.client(httpClient.build()).build().create(serviceClass);
    }

    public static <S> S createRestService(Class <S> serviceClass, Context context) {
        SharedPreferences pref = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
        String authToken = pref.getString("auth_pw", "YOUR_AUTH_PASSWORD");
        // Credentials.basic encodes "android_client:" plus the stored password as an HTTP Basic
        // header value; if no password was saved, the placeholder default is sent.
        String basicAuthCredential = Credentials.basic("android_client", authToken);

        // Add the auth interceptor only once and rebuild the client with it
        AuthenticationInterceptor interceptor = new AuthenticationInterceptor(basicAuthCredential);
        // Whether an interceptor added earlier counts as present depends on
        // AuthenticationInterceptor's equals. Only when none matches is it appended and both
        // rest_builder and the shared retrofit rebuilt, so later calls reuse that instance.
        if (!restHttpClient.interceptors().contains(interceptor)) {
            restHttpClient.addInterceptor(interceptor);

            rest_builder = rest_builder
                    .client(restHttpClient.build());

            retrofit = rest_builder.build();
        }

        return retrofit.create(serviceClass);
    }

    /**
     * Each call reapplies the timeouts (connect 1 minute, read 60 s, write 15 s) to the shared
     * builder and replaces django_builder and django_retrofit with freshly built ones.
     */
    public static <S> S createDjangoRestService(Class <S> serviceClass, Context context) {
        django_builder = django_builder
                .client(djangoRestHttpClient
                        .connectTimeout(1, TimeUnit.MINUTES)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .build()
                );
        django_retrofit = django_builder.build();

        return django_retrofit.create(serviceClass);
    }
}
