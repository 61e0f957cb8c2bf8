/*
 * Declares the Retrofit endpoints of the app's main server: users, stories, comments, lost and
 * abandoned animals, benefits, memberships, payments and click, like and share counters. Each
 * method only builds a lazy Call; nothing is sent until execute or enqueue, and each Call runs
 * once. Path values fill {name} segments, and null query values are omitted. Model-typed parts are
 * serialized by the converter the Retrofit instance registers, while RequestBody parts go as
 * given. Paths start with '/', so they resolve from the base URL's host root, and a returned
 * ResponseBody must be closed by the caller.
 */
package lost.animal.retrofit;

import java.util.List;

import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.account.profile.user.User;
import lost.animal.alarmlist.Alarm;
import lost.animal.auth.adopt.AuthAdopt;
import lost.animal.benefit.Benefit;
import lost.animal.comment.Comment;
import lost.animal.fellow.Fellow;
import lost.animal.goods.object.Goods;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.membership.medical.MedicalCheck;
import lost.animal.notice.Notice;
import lost.animal.object.Animal;
import lost.animal.object.Banner;
import lost.animal.object.Blog;
import lost.animal.payments.object.Payment;
import lost.animal.question.Question;
import lost.animal.retrofit.pojo.AdoptionCall;
import lost.animal.retrofit.pojo.AnimalCount;
import lost.animal.retrofit.pojo.AnimalLike;
import lost.animal.retrofit.pojo.AnimalListContents;
import lost.animal.retrofit.pojo.AppInfoContents;
import lost.animal.retrofit.pojo.BenefitAnswer;
import lost.animal.retrofit.pojo.BenefitQuestion;
import lost.animal.retrofit.pojo.CommentCount;
import lost.animal.retrofit.pojo.HomeContents;
import lost.animal.retrofit.pojo.LogInContents;
import lost.animal.retrofit.pojo.Membership;
import lost.animal.retrofit.pojo.Report;
import lost.animal.retrofit.pojo.ReportedStory;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.retrofit.pojo.StoryLike;
import lost.animal.retrofit.pojo.UserInfoContents;
import lost.animal.shelter.object.Shelter;
import lost.animal.story.Story;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds each request from these annotations when the method is first invoked. An
 * annotation mismatch therefore fails at that call, not at compile time.
 */
public interface PawInHandInterface {

    /** 팔로우를 Follow 테이블에 저장하고 성공 여부를 반환한다. */
    @Multipart
    @POST("/follow/{type}")
    Call<ResponseBody> followToServer(@Path("type") String type, @Part("from") RequestBody nickname, @Part("to") RequestBody tagName);

    /** type에 따른 팔로우 사용자 리스트를 반환한다.*/
    @GET("/follow/{type}")
    Call<List<User>> getFollowList(@Path("type") String type, @Query("nickname") String nickname);

    // ToDO : delete request 시에는 @DELETE와 @Path를 쓴다.
    /** 사용자가 게시한 Lost 정보를 삭제한다. */
    @DELETE("/lostinfos/{idx}")
    Call<ResponseBody> deleteLostInfo(@Path("idx") Integer idx);

    /** 사용자가 등록한 Animal 정보를 삭제한다. */
    @DELETE("/useranimals/{idx}")
    Call<ResponseBody> deleteUserAnimal(@Path("idx") Integer idx);

    /** type과 idx를 조건으로 댓글을 삭제하고 댓글 리스트를 반환한다. */
    @DELETE("/comments/{type}/{idx}")
    Call<List<Comment>> deleteComment(@Path("type") String type, @Path("idx") Integer idx);

    /** notify_number를 조건으로 유기된 동물의 댓글 갯수를 반환한다.*/
    @GET("/comments/abandon/{notify_number}/count")
    Call<CommentCount> getCommentCount(@Path("notify_number") String notifyNumber);

    /** type과 notify_number를 조건으로 댓글 리스트를 반환한다. */
    @GET("/comments/{type}")
    Call<List<Comment>> getCommentList(@Path("type") String type,
                             @Query("notifynumber") String notifyNumber,
                             @Query("offset") Integer offset,
                             @Query("limit") Integer limit);

    /** 새로운 Comment를 등록하고 댓글 리스트를 반환한다. */
    @Multipart
    @POST("/comments/{type}")
    Call<List<Comment>> insertComment(@Path("type") String type,
                            @Part("comment") Comment comment,
                            @Part("recipient") RequestBody myId,
                            @Part("writer") RequestBody otherId);

    /** Email 혹은 Nickname 중복 체크를 하고 중복 여부를 반환한다. */
    @GET("/users/duplicate/{type}/")
    Call<ResultClass> checkDuplicate(@Path("type") String type, @Query("value") String value);

    /** 사용자의 Tel 중복 여부를 확인한다. */
    @GET("/authtel/duplicate/{tel}")
    Call<ResultClass> checkDuplicateAuthTel(@Path("tel") String tel);


    /**
     * Same resource as the next method, but here notify_number is a query parameter. Passing null
     * drops it, leaving a bare /animals request.
     */
    @GET("/animals")
    Call<AnimalListContents> getAbandonedAnimalList(@Query("notify_number") String notify_number);

    /** notify_number로 유기된 동물의 정보를 반환한다. */
    @GET("/animals/{notify_number}")
    Call<AnimalListContents> getAbandonedAnimalListByNotifyNumber(@Path("notify_number") String notify_number);

    /** 관리자의 이메일 주소 리스트를 반환한다. */
    @GET("/users/admin")
    Call<List<String>> getAdminEmailByUserRole(@Query("role") String role);

    /** 오늘 등록된 유기동물 수를 반환한다. */
    @GET("/animals/today/count")
    Call<AnimalCount> getTodayAnimalCount();

    /** 사용자가 좋아요한 유기동물의 리스트를 반환한다. */
    @GET("/animals/like")
    Call<List<Animal>> getLikeAnimalListByNickname(@Query("nickname") String nickname,
                                                   @Query("offset") Integer offset,
                                                   @Query("limit") Integer limit);

    /** 유기동물의 리스트를 시/도/군/구 단위로 반환한다. */
    @GET("/animals/heart")
    Call<List<Animal>> getHeartAnimalList(@Query("city") String city,
                                          @Query("country") String country,
                                          @Query("offset") Integer offset,
                                          @Query("limit") Integer limit);

    /**
     * The nickname fills one path segment, and Retrofit percent-encodes it so that it stays one
     * segment.
     */
    @GET("/users/{nickname}")
    Call<UserInfoContents> getUserInfo(@Path("nickname") String nickname);

    /** Email 주소로 사용자 정보를 반환한다.*/
    @GET("/users/{email}/email")
    Call<UserInfoContents> getUserInfoByEmail(@Path("email") String email);

    /**
     * Paged by offset and limit; a null for either leaves that parameter out of the URL.
     */
    @GET("/users/{nickname}/lostinfos")
    Call<List<LostAnimalInfo>> getUserLostList(@Path("nickname") String nickname,
                                               @Query("offset") Integer offset,
                                               @Query("limit") Integer limit);

    /**
     * Same paging as getUserLostList, keyed by nickname; getUserStoryListByEmail is the
     * email-keyed variant.
     */
    @GET("/users/{nickname}/stories")
    Call<List<Story>> getUserStoryList(@Path("nickname") String nickname,
                                               @Query("offset") Integer offset,
                                               @Query("limit") Integer limit);

    /**
     * The email sits in the path after a literal email segment and is percent-encoded as needed to
     * stay one segment.
     */
    @GET("/users/email/{email}/stories")
    Call<List<Story>> getUserStoryListByEmail(@Path("email") String email,
                                       @Query("offset") Integer offset,
                                       @Query("limit") Integer limit);

    /** 사용자의 email을 받아서 최근에 입양한 Story 리스트를 가져온다. */
    @GET("/users/email/{email}/stories/adopt")
    Call<List<Story>> getRecentAdoptStoryListByEmail(@Path("email") String email);

    /**
     * Removal goes through POST with the email as a multipart field, unlike the index-based DELETE
     * calls. The reply comes back raw.
     */
    @Multipart
    @POST("/users/delete")
    Call<ResponseBody> deleteUser(@Part("email") RequestBody email);

    /**
     * Sends only the username part and parses the reply directly into a User.
     */
    @Multipart
    @POST("/checkuser")
    Call<User> getAuthUserInfo(@Part("username") RequestBody username);

    /**
     * Both parts are RequestBody, so MultiPartGenerator.createPartFromString output can be passed
     * straight in. The token and email go together in one request.
     */
    @Multipart
    @POST("/pushes")
    Call<ResponseBody> insertTokenToServer(@Part("email") RequestBody email,
                                           @Part("token") RequestBody token);

    /**
     * PUT with a one-part multipart body. The reply is the raw body, which the caller reads or
     * closes.
     */
    @Multipart
    @PUT("/users/checkin")
    Call<ResponseBody> userCheckIn(@Part("email") RequestBody email);

    /**
     * Looks up by email in the path, and the reply uses the shared ResultClass wrapper, like
     * checkDuplicateAuthTel.
     */
    @GET("/authtel/{email}")
    Call<ResultClass> getTelByEmail(@Path("email") String email);

    /**
     * Posts email and tel as two text parts and parses the reply into ResultClass.
     */
    @Multipart
    @POST("/authtel")
    Call<ResultClass> insertAuthTel(@Part("email") RequestBody email,
                                      @Part("tel") RequestBody tel);


    /**
     * Banner list filtered by type and paged; increaseADBannerCount is the matching counter call.
     */
    @GET("/adbanners")
    Call<List<Banner>> getADBannerList(@Query("type") String type,
                                       @Query("offset") Integer offset,
                                       @Query("limit") Integer limit);

    /** 플랫폼에 맞는 앱 정보를 반환한다. */
    @Multipart
    @POST("/appinfo")
    Call<AppInfoContents> getAppInfo(@Part("platform") RequestBody platform);

    /** 차단 정보를 서버에 전송한다.*/
    @Multipart
    @POST("/block/{type}")
    Call<ResponseBody> blockToServer(@Path("type") String type,
                                     @Part("from") RequestBody from,
                                     @Part("to") RequestBody to);


    /** Alarm DB에서 사용자의 email로 등록된 알림리스트를 반환한다.*/
    @GET("/alarms")
    Call<List<Alarm>> getAlarmList(@Query("email") String email,
                                   @Query("offset") Integer offset,
                                   @Query("limit") Integer limit);

    /** Payment 데이터를 insert 한다. */
    @Multipart
    @POST("/payments")
    Call<ResponseBody> insertPayment(@Part("payment") Payment payment);

    /** 페이징 조건에 따라 User의 paymentList를 불러온다. */
    @GET("/payments")
    Call<List<Payment>> getPaymentList(@Query("type") String type,
                                       @Query("email") String email,
                                       @Query("offset") Integer offset,
                                       @Query("limit") Integer limit);

    /** 페이징 조건에 따라 Benefit 정보를 불러온다. */
    @GET("/benefits")
    Call<List<Benefit>> getBenefitList(@Query("type") String type,
                                       @Query("offset") Integer offset,
                                       @Query("limit") Integer limit);

    /** idx에 따라 Benefit 정보를 가져온다. */
    @GET("/benefits/{idx}")
    Call<Benefit> getBenefit(@Path("idx") Integer idx);

    /** benefit의 idx에 해당하는 question을 반환한다. */
    @GET("/question")
    Call<BenefitQuestion> getBenefitQuestionByBenefit(@Query("benefit") int idx);

    /** 인증확인 DB 등록을 위해 Auth Adopt 데이터를 insert 한다. */
    @Multipart
    @POST("/authadopt")
    Call<ResponseBody> insertAuthAdopt(@Part("authadopt") AuthAdopt authAdopt);

    /** 사용자의 이메일을 전달하고 기존의 인증 데이터를 불러온다. */
    @GET("/authadopt/{email}")
    Call<AuthAdopt> getAuthAdoptByEmail(@Path("email") String email);

    /**
     * Bodyless PUT: the index in the path is the whole request.
     */
    @PUT("/benefits/{idx}/click")
    Call<ResponseBody> increaseBenefitClickCount(@Path("idx") Integer idx);

    /**
     * Same bodyless PUT pattern as the click counter, on the like sub-path.
     */
    @PUT("/benefits/{idx}/like")
    Call<ResponseBody> increaseBenefitLikeCount(@Path("idx") Integer idx);

    /**
     * Share counter for a benefit; like every increase call here, it returns a raw body to close.
     */
    @PUT("/benefits/{idx}/share")
    Call<ResponseBody> increaseBenefitShareCount(@Path("idx") Integer idx);

    /**
     * type is a raw text part, while animalLike is serialized by the registered converter, so its
     * fields decide that part's content.
     */
    @Multipart
    @POST("/animals/like")
    Call<ResponseBody> animalLikeToServer(@Part("type") RequestBody type, @Part("animalLike") AnimalLike animalLike);

    /**
     * Returns the AnimalLike rows for one email in the path; getStoryLikeByEmail is the story
     * parallel.
     */
    @GET("/animals/{email}/like")
    Call<List<AnimalLike>> getAnimalLikeByEmail(@Path("email") String email);

    /**
     * PUT carrying the User model and the new password as separate parts. The reply parses as
     * LogInContents, the same type userLogIn returns.
     */
    @Multipart
    @PUT("/users/pw")
    Call<LogInContents> changePW(@Part("user") User user, @Part("pw") RequestBody pw);

    /**
     * Sends email and tel together as multipart fields in a PUT, and the outcome comes back in
     * ResultClass.
     */
    @Multipart
    @PUT("/users/findpw")
    Call<ResultClass> findPW(@Part("email") RequestBody email, @Part("tel") RequestBody tel);

    /**
     * Deletes by index in the path with no body, and the reply is left raw.
     */
    @DELETE("/answer/{idx}")
    Call<ResponseBody> deleteBenefitAnswer(@Path("idx") Integer idx);

    /**
     * Same index-based DELETE as deleteBenefitAnswer, for a medical check record.
     */
    @DELETE("/medicalCheck/{idx}")
    Call<ResponseBody> deleteMedicalCheck(@Path("idx") Integer idx);

    /**
     * Index-based DELETE for a story. Retrofit rejects a null path value when the call is built,
     * so idx must be set.
     */
    @DELETE("/stories/{idx}")
    Call<ResponseBody> deleteStory(@Path("idx") Integer idx);

    /**
     * Email is a query parameter here, unlike getAnimalLikeByEmail, which places it in the path.
     */
    @GET("/answer/email")
    Call<List<BenefitAnswer>> getBenefitAnswerByEmail(@Query("email") String email);

    /**
     * idx is int rather than Integer, so it is always sent and can never be dropped as null.
     */
    @GET("/answer")
    Call<BenefitAnswer> getBenefitAnswerByIdx(@Query("idx") int idx);

    /**
     * No parameters and no paging: the admin list comes back in one response.
     */
    @GET("/answer/admin")
    Call<List<BenefitAnswer>> getBenefitAnswers();

    /**
     * benefitAnswer is serialized by the registered converter, and the outcome comes back in
     * ResultClass.
     */
    @Multipart
    @POST("/answer")
    Call<ResultClass> insertBenefitAnswer(@Part("benefitAnswer") BenefitAnswer benefitAnswer);

    /**
     * Block list for one nickname; blockToServer writes to the same /block resource with a type in
     * the path.
     */
    @GET("/block")
    Call<List<User>> getBlockList(@Query("nickname") String nickname);

    /**
     * Single blog by index in the path; click counting is the separate increaseBlogClickCount
     * call.
     */
    @GET("/blogs/{idx}")
    Call<Blog> getBlog(@Path("idx") Integer idx);

    /**
     * Blog list filtered by type, paged with offset and limit.
     */
    @GET("/blogs")
    Call<List<Blog>> getBlogListByType(@Query("type") String type,
                                       @Query("offset") Integer offset,
                                       @Query("limit") Integer limit);

    /**
     * type fills the path, while nickname and paging are query parameters. A null nickname drops
     * that filter from the URL.
     */
    @GET("/comments/user/{type}")
    Call<List<Comment>> getCommentsByNickname(@Path("type") String type,
                                              @Query("nickname") String nickname,
                                              @Query("offset") Integer offset,
                                              @Query("limit") Integer limit);

    /**
     * Fetched by email as a query parameter; getFellowByIdx fetches by index instead.
     */
    @GET("/fellows/email")
    Call<Fellow> getFellowByEmail(@Query("email") String email);

    /**
     * idx is a primitive int, so it is always present in the query.
     */
    @GET("/fellow")
    Call<Fellow> getFellowByIdx(@Query("idx") int idx);

    /**
     * Paged by type; getHospitalByRegion also returns Fellow rows but filters by region instead.
     */
    @GET("/fellows")
    Call<List<Fellow>> getFellowList(@Query("type") String type,
                                     @Query("offset") Integer offset,
                                     @Query("limit") Integer limit);

    /**
     * Paged story list with no other filter.
     */
    @GET("/stories/fellow")
    Call<List<Story>> getFellowStoryList(@Query("offset") Integer offset,
                                         @Query("limit") Integer limit);

    /**
     * Paged story list scoped by nickname on the followings sub-path.
     */
    @GET("/stories/followings")
    Call<List<Story>> getFollowingStoryList(@Query("nickname") String nickname,
                                            @Query("offset") Integer offset,
                                            @Query("limit") Integer limit);

    /**
     * Single goods item by index; click, like and share counts go through the increaseGoods calls.
     */
    @GET("/goods/{idx}")
    Call<Goods> getGoods(@Path("idx") Integer idx);

    /**
     * Goods filtered by category and paged. A null category is left out of the query.
     */
    @GET("/goods")
    Call<List<Goods>> getGoodsList(@Query("category") String category,
                                   @Query("offset") Integer offset,
                                   @Query("limit") Integer limit);

    /**
     * Paged list parsed into Animal, the same type insertHelpAnimals posts to this path.
     */
    @GET("/helpanimals")
    Call<List<Animal>> getHelpAnimalList(@Query("offset") Integer offset,
                                         @Query("limit") Integer limit);

    /**
     * No parameters; the whole payload parses into one HomeContents.
     */
    @GET("/home")
    Call<HomeContents> getHomeContents();

    /**
     * offset and limit are primitive int here, so both are always sent. The Integer paging
     * elsewhere can instead be dropped as null.
     */
    @GET("/hospital")
    Call<List<Fellow>> getHospitalByRegion(@Query("region1") String region1,
                                           @Query("region2") String region2,
                                           @Query("offset") int offset,
                                           @Query("limit") int limit);

    /**
     * Story counterpart of getLikeAnimalListByNickname, paged the same way.
     */
    @GET("/stories/like")
    Call<List<Story>> getLikeStoryListByNickname(@Query("nickname") String nickname,
                                                 @Query("offset") Integer offset,
                                                 @Query("limit") Integer limit);

    /**
     * Single lost record by index. The same path with DELETE is deleteLostInfo.
     */
    @GET("/lostinfos/{idx}")
    Call<LostAnimalInfo> getLostInfo(@Path("idx") Integer idx);

    /**
     * Nine optional query values, each omitted when null. A call with only offset and limit set
     * sends just those two, and dates go as the caller's strings.
     */
    @GET("/lostinfos")
    Call<List<LostAnimalInfo>> getLostList(@Query("city") String city,
                                           @Query("country") String country,
                                           @Query("species") String species,
                                           @Query("breeds") String breeds,
                                           @Query("startdate") String startDate,
                                           @Query("enddate") String endDate,
                                           @Query("state") String state,
                                           @Query("offset") Integer offset,
                                           @Query("limit") Integer limit);

    /**
     * Medical checks for an email; getMedicalCheckByHospitalEmail queries the hospital sub-path
     * with the same parameter name.
     */
    @GET("/medicalCheck/email")
    Call<List<MedicalCheck>> getMedicalCheckByEmail(@Query("email") String email);

    /**
     * Same email query key as getMedicalCheckByEmail, on the hospital sub-path.
     */
    @GET("/medicalCheck/hospital")
    Call<List<MedicalCheck>> getMedicalCheckByHospitalEmail(@Query("email") String email);

    /**
     * idx is a primitive int, so it is always present in the query.
     */
    @GET("/medicalCheck/idx")
    Call<MedicalCheck> getMedicalCheckByIdx(@Query("idx") int idx);

    /**
     * Unpaged admin list, like getBenefitAnswers.
     */
    @GET("/medicalCheck/admin")
    Call<List<MedicalCheck>> getMedicalChecks();

    /**
     * The model part is serialized by the registered converter, and the outcome comes back in
     * ResultClass.
     */
    @Multipart
    @POST("/medicalCheck")
    Call<ResultClass> insertMedicalCheck(@Part("medicalCheck") MedicalCheck medicalCheck);

    /**
     * Membership for one email, returned as a single object.
     */
    @GET("/membership")
    Call<Membership> getMembershipByEmail(@Query("email") String email);

    /**
     * Paging uses primitive int, so both values are always sent.
     */
    @GET("/membership/registers")
    Call<List<Membership>> getMembershipRegisters(@Query("offset") int offset,
                                                  @Query("limit") int limit);

    /**
     * Membership model sent as one converted part, with the outcome in ResultClass.
     */
    @Multipart
    @POST("/membership")
    Call<ResultClass> insertMembership(@Part("membership") Membership membership);

    /**
     * email is a String part, not a RequestBody, so the registered converter encodes it rather
     * than it being sent as given.
     */
    @Multipart
    @PUT("/membership/approve")
    Call<ResultClass> updateMembershipApprove(@Part("email") String email);

    /**
     * Both comment and email are String parts run through the registered converter, as in
     * updateMembershipApprove.
     */
    @Multipart
    @PUT("/membership/reject")
    Call<ResultClass> updateMembershipReject(@Part("comment") String comment, @Part("email") String email);

    /**
     * Paged notice list; getRecentNotice returns a single item instead.
     */
    @GET("/notices")
    Call<List<Notice>> getNoticeList(@Query("offset") Integer offset,
                                     @Query("limit") Integer limit);

    /**
     * No parameters; one Notice comes back.
     */
    @GET("/notices/recent")
    Call<Notice> getRecentNotice();

    /**
     * Paged question list with no filter.
     */
    @GET("/questions")
    Call<List<Question>> getQuestionList(@Query("offset") Integer offset,
                                         @Query("limit") Integer limit);

    /**
     * Paged list parsed into ReportedStory.
     */
    @GET("/reports")
    Call<List<ReportedStory>> getReportedStoryList(@Query("offset") Integer offset,
                                                   @Query("limit") Integer limit);

    /**
     * Report model sent as a converted part; the reply stays raw.
     */
    @Multipart
    @POST("/reports")
    Call<ResponseBody> insertReport(@Part("report") Report report);

    /**
     * The shelter name fills the path and is percent-encoded, so names with spaces or non-ASCII
     * characters still form one segment.
     */
    @GET("/shelters/{name}")
    Call<Shelter> getShelterInfo(@Path("name") String name);

    /**
     * Reads from the statistics path, while insertShelterInfo posts to /shelters. Filtered by city
     * and country and paged.
     */
    @GET("/statistics/shelter")
    Call<List<Shelter>> getShelterList(@Query("city") String city,
                                       @Query("country") String country,
                                       @Query("offset") Integer offset,
                                       @Query("limit") Integer limit);

    /**
     * Shelter model sent as a converted part, with a raw reply.
     */
    @Multipart
    @POST("/shelters")
    Call<ResponseBody> insertShelterInfo(@Part("shelter") Shelter shelter);

    /**
     * Single story by index; increaseClickCount is the separate click counter.
     */
    @GET("/stories/{idx}")
    Call<Story> getStory(@Path("idx") Integer idx);

    /**
     * Story likes for an email in the path, the story parallel of getAnimalLikeByEmail.
     */
    @GET("/stories/{email}/like")
    Call<List<StoryLike>> getStoryLikeByEmail(@Path("email") String email);

    /**
     * Paged list filtered by type and ordered by sort, both passed through as plain strings.
     */
    @GET("/stories")
    Call<List<Story>> getStoryList(@Query("type") String type,
                                   @Query("sort") String sort,
                                   @Query("offset") Integer offset,
                                   @Query("limit") Integer limit);

    /**
     * Adds city, country, species and state filters to getStoryList's parameters. Any null filter
     * is left out.
     */
    @GET("/stories/condition")
    Call<List<Story>> getStoryListByCondition(@Query("type") String type,
                                              @Query("sort") String sort,
                                              @Query("city") String city,
                                              @Query("country") String country,
                                              @Query("species") String species,
                                              @Query("state") String state,
                                              @Query("offset") Integer offset,
                                              @Query("limit") Integer limit);

    /**
     * Stories tied to one abandoned animal by its notify_number, unpaged.
     */
    @GET("/stories/animal/{notify_number}")
    Call<List<Story>> getStoryListByNotifyNumber(@Path("notify_number") String notifyNumber);

    /**
     * Same filters as getStoryListByCondition plus a nickname, on the unblocked sub-path.
     */
    @GET("/stories/condition/unblocked")
    Call<List<Story>> unBlockedStoriesByCondition(@Query("nickname") String nickname,
                                                  @Query("type") String type,
                                                  @Query("sort") String sort,
                                                  @Query("city") String city,
                                                  @Query("country") String country,
                                                  @Query("species") String species,
                                                  @Query("state") String state,
                                                  @Query("offset") Integer offset,
                                                  @Query("limit") Integer limit);

    /**
     * User animals for an email given as a query parameter.
     */
    @GET("/useranimals/email")
    Call<List<UserAnimal>> getUserAnimalByEmail(@Query("email") String email);

    /**
     * idxs is one string sent as a single query value, so the caller must format the indices into
     * that string itself.
     */
    @GET("/useranimals")
    Call<List<UserAnimal>> getUserAnimalByIdxs(@Query("idxs") String idxs);

    /**
     * Bodyless PUT counter on an ad banner.
     */
    @PUT("/adbanners/{idx}/count")
    Call<ResponseBody> increaseADBannerCount(@Path("idx") Integer idx);

    /**
     * The only counter here taking idx as a String; the value is still placed into the path.
     */
    @PUT("/animals/{idx}/share")
    Call<ResponseBody> increaseAnimalShareCount(@Path("idx") String idx);

    /**
     * Counter for a regular banner, separate from the /adbanners path of increaseADBannerCount.
     */
    @PUT("/banners/{idx}/count")
    Call<ResponseBody> increaseBannerCount(@Path("idx") Integer idx);

    /**
     * Blog counter whose path ends in count rather than click.
     */
    @PUT("/blogs/{idx}/count")
    Call<ResponseBody> increaseBlogClickCount(@Path("idx") Integer idx);

    /**
     * Click counter on the stories path.
     */
    @PUT("/stories/{idx}/click")
    Call<ResponseBody> increaseClickCount(@Path("idx") Integer idx);

    /**
     * Goods click counter, a bodyless PUT.
     */
    @PUT("/goods/{idx}/click")
    Call<ResponseBody> increaseGoodsClickCount(@Path("idx") Integer idx);

    /**
     * Goods like counter, a bodyless PUT.
     */
    @PUT("/goods/{idx}/like")
    Call<ResponseBody> increaseGoodsLikeCount(@Path("idx") Integer idx);

    /**
     * Goods share counter, a bodyless PUT.
     */
    @PUT("/goods/{idx}/share")
    Call<ResponseBody> increaseGoodshareCount(@Path("idx") Integer idx);

    /**
     * Share counter for a lost record.
     */
    @PUT("/lostinfos/{idx}/share")
    Call<ResponseBody> increaseLostShareCount(@Path("idx") Integer idx);

    /**
     * Share counter for a story.
     */
    @PUT("/stories/{idx}/share")
    Call<ResponseBody> increaseStoryShareCount(@Path("idx") Integer idx);

    /**
     * AdoptionCall model sent under the part name call.
     */
    @Multipart
    @POST("/adoptioncall")
    Call<ResponseBody> insertAdoptionCall(@Part("call") AdoptionCall adoptionCall);

    /**
     * A bodyless PUT on the animal's count sub-path, keyed by notify_number rather than a numeric
     * index.
     */
    @PUT("/animals/{notify_number}/count")
    Call<ResponseBody> insertAnimalClickCount(@Path("notify_number") String notifyNumber);

    /**
     * Posts one Animal to the path that getHelpAnimalList reads.
     */
    @Multipart
    @POST("/helpanimals")
    Call<ResponseBody> insertHelpAnimals(@Part("animal") Animal animal);

    /**
     * Returns the raw body; insertLostInfoResult sends the same two parts to /result and parses
     * ResultClass instead.
     */
    @Multipart
    @POST("/lostinfos")
    Call<ResponseBody> insertLostInfo(@Part("lostinfo") LostAnimalInfo lostInfo, @Part("subject") RequestBody subject);

    /**
     * Same parts as insertLostInfo, for callers that need the parsed outcome.
     */
    @Multipart
    @POST("/lostinfos/result")
    Call<ResultClass> insertLostInfoResult(@Part("lostinfo") LostAnimalInfo lostInfo, @Part("subject") RequestBody subject);

    /**
     * Only the model is sent; no index is in the path, so the record is identified by fields
     * inside it.
     */
    @Multipart
    @PUT("/lostinfos")
    Call<ResponseBody> updateLostInfo(@Part("lostinfo") LostAnimalInfo lostInfo);

    /**
     * email and reason go as text parts, with the outcome in ResultClass.
     */
    @Multipart
    @POST("/signout")
    Call<ResultClass> insertSignOut(@Part("email") RequestBody email, @Part("reason") RequestBody reason);

    /**
     * Story plus a subject text part, with a raw reply; insertStoryResult is the parsed variant.
     */
    @Multipart
    @POST("/stories")
    Call<ResponseBody> insertStory(@Part("story") Story story, @Part("subject") RequestBody subject);

    /**
     * Same parts as insertStory, parsed into ResultClass.
     */
    @Multipart
    @POST("/stories/result")
    Call<ResultClass> insertStoryResult(@Part("story") Story story, @Part("subject") RequestBody subject);

    /**
     * Model-only PUT with no index in the path, like updateLostInfo.
     */
    @Multipart
    @PUT("/stories")
    Call<ResponseBody> updateStory(@Part("story") Story story);

    /**
     * Same shape as animalLikeToServer: type as raw text and storyLike as a converted part.
     */
    @Multipart
    @POST("/stories/like")
    Call<ResponseBody> storyLikeToServer(@Part("type") RequestBody type, @Part("storyLike") StoryLike storyLike);

    /**
     * UserAnimal sent under the part name animal.
     */
    @Multipart
    @POST("/useranimals")
    Call<ResponseBody> insertUserAnimal(@Part("animal") UserAnimal animal);

    /**
     * Same path and part name as insertUserAnimal; only the HTTP method differs.
     */
    @Multipart
    @PUT("/useranimals")
    Call<ResponseBody> updateUserAnimal(@Part("animal") UserAnimal animal);

    /**
     * PUT with only the email part, and the reply is raw.
     */
    @Multipart
    @PUT("/users/storycount")
    Call<ResponseBody> refreshStoryCount(@Part("email") RequestBody email);

    /**
     * All four values are text parts, so idx travels as a string even when numeric.
     */
    @Multipart
    @POST("/pushes/send")
    Call<ResponseBody> sendMultipleFCM(@Part("title") RequestBody title,
                                       @Part("msg") RequestBody msg,
                                       @Part("idx") RequestBody idx,
                                       @Part("type") RequestBody type);

    /**
     * Same path and part name as insertPayment, sent with PUT instead of POST.
     */
    @Multipart
    @PUT("/payments")
    Call<ResponseBody> updatePayment(@Part("payment") Payment payment);

    /**
     * POST with the User model as the only part; the reply parses as LogInContents.
     */
    @Multipart
    @POST("/users/login")
    Call<LogInContents> userLogIn(@Part("user") User user);

    /**
     * Same path and part name as userUpdate; POST is used here and PUT there.
     */
    @Multipart
    @POST("/users")
    Call<ResponseBody> userRegistration(@Part("user") User user);

    /**
     * PUT on /users with the whole User model as one converted part.
     */
    @Multipart
    @PUT("/users")
    Call<ResponseBody> userUpdate(@Part("user") User user);
}
