/*
 * Declares two form-encoded POSTs to the same backup servlet. They are told apart only by the type
 * field, and the second also sends idx and parses its reply as an animal list rather than a count.
 */
package lost.animal.retrofit;

import lost.animal.retrofit.pojo.AnimalCount;
import lost.animal.retrofit.pojo.AnimalListContents;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BackupInterface {
    //유기동물 권수 받아오기
    @FormUrlEncoded
    @POST("/DataBackupServer/AnimalDataBackupServlet")
    Call<AnimalCount> getAnimalCount(@Field("type") String type);

    //유기동물 정보 받아오기
    @FormUrlEncoded
    @POST("/DataBackupServer/AnimalDataBackupServlet")
    Call<AnimalListContents> getAbandonnedAnimalInfo(@Field("type") String type, @Field("idx") String idx);
}
