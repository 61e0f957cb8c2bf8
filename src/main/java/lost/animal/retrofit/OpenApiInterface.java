/*
 * Declares GET calls to an external animal data service: a filtered, paged abandonment list and a
 * registration lookup. The paths have no leading slash, so they resolve under the base URL's own
 * path, which Retrofit requires to end with a slash.
 */
package lost.animal.retrofit;

import lost.animal.retrofit.pojo.animalresponse.AnimalResponse;
import lost.animal.retrofit.pojo.rfidresponse.RfidResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OpenApiInterface {
    /**
     * Every filter, including numOfRows and pageNo, is a String. A null argument drops that
     * parameter from the URL entirely.
     */
    @GET("abandonmentPublicSrvc/abandonmentPublic")
    Call<AnimalResponse> getAnimalList(@Query("state") String state,
                                       @Query("bgnde") String startDate,
                                       @Query("endde") String endDate,
                                       @Query("upr_cd") String cityCode,
                                       @Query("org_cd") String countryCode,
                                       @Query("upkind") String species,
                                       @Query("kind") String breeds,
                                       @Query("care_reg_no") String executionNumber,
                                       @Query("numOfRows") String numOfRows,
                                       @Query("pageNo") String pageNo,
                                       @Query(value = "ServiceKey", encoded = true) String serviceKey
                                   );
    /**
     * ServiceKey is marked encoded, so Retrofit inserts it verbatim instead of percent-encoding it
     * again. Callers must pass the already encoded form, as in getAnimalList.
     */
    @GET("animalInfoSrvc/animalInfo")
    Call<RfidResponse> getAnimalRfidInfo(@Query("dog_reg_no") String animalNumber,
                                         @Query("rfid_cd") String rfid,
                                         @Query(value = "ServiceKey", encoded = true) String serviceKey
                                     );
}
