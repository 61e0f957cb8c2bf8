/*
 * Declares GET calls to the similarity server. One submits an image vector, and the other two ask
 * for matches to an image path filtered by breed, species, city and country. Every argument is a
 * query parameter, so Retrofit percent-encodes each value into the URL and leaves out any null
 * one.
 */
package lost.animal.retrofit;

import java.util.List;

import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.object.Animal;
import lost.animal.similarity.Similarity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * getLostSimilarity and getAbandSimilarity hit the same endpoint with the same six parameters and
 * differ only in the element type the reply is parsed into. The caller must pick the one matching
 * what the server returns for the tableType it sends.
 */
public interface DjangoInterface {

    /** 이미지의 Vector 값을 저장하도록 요청하고 결과를 반환한다. */
    @GET("/similarity/lostvector")
    Call<Similarity> insertSimilarity(@Query("image") String imageVector);

    /** 입력된 벡터와 유사도를 통해 유사한 LostAnimalInfo 리스트를 반환한다. */
    @GET("/similarity/similarity")
    Call<List<LostAnimalInfo>> getLostSimilarity(@Query("path") String imagePath,
                                                               @Query("breeds") String breeds,
                                                               @Query("species") String species,
                                                               @Query("city") String city,
                                                               @Query("country") String country,
                                                               @Query("table_type") String tableType);

    /** 입력된 벡터와 유사도를 통해 유사한 Animal 리스트를 반환한다. */
    @GET("/similarity/similarity")
    Call<List<Animal>> getAbandSimilarity(@Query("path") String imagePath,
                                                               @Query("breeds") String breeds,
                                                               @Query("species") String species,
                                                               @Query("city") String city,
                                                               @Query("country") String country,
                                                               @Query("table_type") String tableType);
}
