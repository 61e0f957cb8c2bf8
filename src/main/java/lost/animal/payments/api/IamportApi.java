/*
 * Declares three Retrofit calls: one exchanges AuthData for an AccessToken, one looks up a payment
 * by imp_uid, and one cancels a payment with CancelData. The lookup and cancel calls send the
 * Authorization header value that the caller passes in. Every path starts with a slash, so it
 * resolves from the root of the base URL.
 */
package lost.animal.payments.api;

import lost.animal.payments.object.AccessToken;
import lost.animal.payments.object.AuthData;
import lost.animal.payments.object.CancelData;
import lost.animal.payments.object.IamportResponse;
import lost.animal.payments.object.Payment;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IamportApi {
    @POST("/users/getToken")
    Call<IamportResponse<AccessToken>> token(
            @Body AuthData data
    );

    @GET("/payments/{imp_uid}")
    Call<IamportResponse<Payment>> payment_by_imp_uid(
            @Header("Authorization") String authorization,
            @Path("imp_uid") String imp_uid
    );

    @POST("/payments/cancel")
    Call<IamportResponse<Payment>> cancel_payment(
            @Header("Authorization") String access_token,
            @Body CancelData data
    );

}
