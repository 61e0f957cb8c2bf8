/*
 * Acts as the app's entry and routing screen. It reads idx and type from intent extras, or from
 * the launch link's query parameters when an extra is missing. A recognised type sends idx to a
 * fetcher that calls the backend through Retrofit, opens the matching detail activity with the
 * result, and then finishes. "shelter" builds its object locally from idx, and an unknown type
 * opens the main tab at once. With no type, it shows a two-second splash before the main tab.
 * During the splash it reads account and FCM preferences, subscribes to the notice topic, and, if
 * the user is logged in, checks in and may register an FCM token.
 */
package lost.animal.loading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.account.profile.user.User;
import lost.animal.benefit.Benefit;
import lost.animal.benefit.BenefitDetailActivity;
import lost.animal.blog.BlogWebViewActivity;
import lost.animal.fcm.FcmRegisterToServer;
import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.tabmain.MainTabActivity;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.object.Blog;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.AnimalListContents;
import lost.animal.retrofit.pojo.UserInfoContents;
import lost.animal.shelter.detail.ShelterDetailActivity;
import lost.animal.shelter.object.Shelter;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.util.encoding.UTFEncoder;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadingActivity extends Activity {


    ImageView main_imageView;

    /**
     * Raw identifier from the launch intent. Depending on type it is a numeric id, an email or an
     * encoded shelter string.
     */
    String idx;
    String type;
    Context applicationContext;

    /**
     * Taken from the "account" preferences; only the exact value "YES" counts as logged in.
     */
    String isLogIn;
    String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        //데이터 저장 위한 변수 로컬 설정
        main_imageView = (ImageView) findViewById(R.id.loading_main_imageview);
        getSharedPreferences("information", Context.MODE_PRIVATE);

        //인텐트로 받은 값
        Intent intent = getIntent();

        // Each value is resolved on its own, with the extra taking priority. So idx can come from
        // an extra while type comes from the link.
        if (intent!= null) {
            idx = intent.getStringExtra("idx");
            type = intent.getStringExtra("type");

            //엑스트라에 없으면 링크의 쿼리 파라미터에서 가져옴
            if (idx == null) {
                Uri link = intent.getData();
                if (link != null) {
                    idx = link.getQueryParameter("idx");
                }
            }


            if (type == null) {
                Uri link = intent.getData();
                if (link != null) {
                    type = link.getQueryParameter("type");

                }
            }
        }

        // The type string picks the destination. lost, story, benefit and blog run
        // Integer.parseInt on idx first, which throws NumberFormatException if idx is null or not
        // numeric. abandon and user pass idx through as a string.
        if (type != null) {
            if (type.equals("abandon")) {
                getAbandonnedAnimalInfo(idx);
            } else if (type.equals("lost")) {
                getLostAnimalInfo(idx);
            } else if (type.equals("story")) {
                getStoryInfo(idx);
            } else if (type.equals("benefit")) {
                getBenefitInfo(idx);
            } else if (type.equals("blog")) {
                getBlogInfo(idx);
            } else if (type.equals("user")) {
                getUserInfo(idx);
            } else if (type.equals("shelter")) {
                Intent shelterIntent = new Intent(LoadingActivity.this, ShelterDetailActivity.class);

                // The decoded idx must hold at least six slash-separated fields: name, address,
                // phone, shelter code, city code and country code, in that order. For example,
                // "a/b/c/d/e/f" sets the name to a and the country code to f. Fewer fields throw
                // ArrayIndexOutOfBoundsException.
                String[] shelterInfo = UTFEncoder.decodingUTF(idx).split("/");
                Shelter shelter = new Shelter();
                shelter.setShelter_name(shelterInfo[0]);
                shelter.setShelter_address(shelterInfo[1]);
                shelter.setShelter_tell(shelterInfo[2]);
                shelter.setShelter_code(shelterInfo[3]);
                shelter.setCity_code(shelterInfo[4]);
                shelter.setCountry_code(shelterInfo[5]);
                shelterIntent.putExtra("shelter", shelter);
                startActivity(shelterIntent);
                // Passing zero for both animations suppresses the transition, so the hand-off from
                // the loading screen is not animated.
                overridePendingTransition(0, 0);
                finish();
            } else {
                // An unrecognised type goes straight to the main tab. It skips the splash delay
                // and the preference and FCM work in the branch below.
                startActivity(new Intent(LoadingActivity.this, MainTabActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }

        } else {
            //type 이 없으면 잠시 후 메인 화면으로 이동
            applicationContext = getApplicationContext();
            // Created on the main thread in onCreate, so handleMessage also runs there and can
            // start activities.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Intent mainIntent = new Intent(LoadingActivity.this, MainTabActivity.class);
                    // CLEAR_TOP removes activities above an existing MainTabActivity instead of
                    // stacking a second one.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    LoadingActivity.this.startActivity(mainIntent);
                    LoadingActivity.this.overridePendingTransition(0, 0);
                    LoadingActivity.this.finish();
                }
            };

            // Only the navigation waits two seconds. The preference reads, topic subscription,
            // check-in and FCM registration below run immediately, while the splash is still
            // visible.
            handler.sendEmptyMessageDelayed(0, 2000);

            SharedPreferences preferences = getSharedPreferences("account", MODE_PRIVATE);
            isLogIn = preferences.getString("isLogIn", "NO");
            email = preferences.getString("email", "");

            // An empty token means none has been stored yet. Both alarm flags default to true, so
            // a fresh install is treated as opted in.
            SharedPreferences fcmPreferences=getSharedPreferences("FCM",MODE_PRIVATE);
            String token=fcmPreferences.getString("token","");
            Boolean isAlarmOn=fcmPreferences.getBoolean("isAlarmOn",true);
            Boolean isNoticeAlarmOn=fcmPreferences.getBoolean("isNoticeAlarmOn",true);

            if(isNoticeAlarmOn){
                // Runs on each splash launch while the flag is on; this branch never unsubscribes
                // when it is off.
                FirebaseMessaging.getInstance().subscribeToTopic("pawinhand_notice_android");
            }


            //로그인 여부 확인
            if (isLogIn.equals("YES")) {
                // The check-in is sent without waiting; its result does not affect the splash or
                // the navigation.
                userCheckInToServer(email);

                Log.e("FCM 등록", "로그인 상태이므로 등록");
                // Registers only when no token is stored and alarms are on. A stored token, even
                // an old one, skips this step. isAlarmOn is always true by the time the
                // registration call below is reached.
                if (TextUtils.isEmpty(token)&& isAlarmOn) {
                    String recentFCM= FirebaseInstanceId.getInstance().getToken();
                    // getToken can return null before Firebase has produced a token. In that case
                    // nothing is registered, the stored token stays empty, and the check repeats
                    // on the next launch.
                    if(recentFCM!=null){
                        FcmRegisterToServer.registerFcmLocalAndServer(this,email,recentFCM,isAlarmOn);
                    }
                }

            }else{
                Log.e("fcm 등록", "미로그인 이후에 로그인시 등록");
            }
        }
    }


    /**
     * Sends the email as a multipart part to userCheckIn. Both callbacks are empty, so success and
     * failure are ignored alike.
     */
    private void userCheckInToServer(String email){
        RequestBody user_idBody=MultiPartGenerator.createPartFromString(email);
        PawInHandInterface pawinhandService=ServiceGenerator.createRestService(PawInHandInterface.class,LoadingActivity.this);
        Call<ResponseBody> checkInCall=pawinhandService.userCheckIn(user_idBody);
        checkInCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
    /**
     * idx is sent as a string. The reply is a list, and only its first animal is shown.
     */
    private void getAbandonnedAnimalInfo(String idx) { //동물 상세 정보 가져오기


        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<AnimalListContents> animalDetailInfoCall = pawInHandService.getAbandonedAnimalList(idx);

        animalDetailInfoCall.enqueue(new Callback<AnimalListContents>() {

            @Override
            public void onResponse(Call<AnimalListContents> call, Response<AnimalListContents> response) {
                if (response.isSuccessful()) {
                    AnimalListContents contents = response.body();
                    // An empty list means there is no match. The activity then finishes without
                    // opening any detail screen.
                    if (!contents.getAbandonned_animal().isEmpty()) {
                        Animal animal = contents.getAbandonned_animal().get(0);
                        Intent intent = new Intent(LoadingActivity.this, DetailInfoActivity.class);
                        intent.putExtra("animal", animal);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                    // finish sits after the if, so it runs whether or not a detail screen was
                    // started.
                    finish();
                } else {
                    finish();
                }

            }

            @Override
            public void onFailure(Call<AnimalListContents> call, Throwable t) {
                finish();
            }
        });
    }

    /**
     * The fetched record goes out under the "lostanimal" key, the same key LeafletActivity reads.
     */
    private void getLostAnimalInfo(String idx) { //동물 상세 정보 가져오기


        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<LostAnimalInfo> animalDetailInfoCall = pawInHandService.getLostInfo(Integer.parseInt(idx));

        animalDetailInfoCall.enqueue(new Callback<LostAnimalInfo>() {

            @Override
            public void onResponse(Call<LostAnimalInfo> call, Response<LostAnimalInfo> response) {
                if (response.isSuccessful()) {
                    LostAnimalInfo lostAnimal = response.body();

                    Intent intent = new Intent(LoadingActivity.this, LostAnimalDetailActivity.class);
                    intent.putExtra("lostanimal", lostAnimal);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    finish();
                }

            }

            @Override
            public void onFailure(Call<LostAnimalInfo> call, Throwable t) {
                finish();
            }
        });
    }

    /**
     * Same fetch-then-open pattern as above; the story goes to StoryDetailActivity under "story".
     */
    private void getStoryInfo(String idx) { //스토리 상세 정보 가져오기


        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<Story> storyInfoCall = pawInHandService.getStory(Integer.parseInt(idx));

        storyInfoCall.enqueue(new Callback<Story>() {

            @Override
            public void onResponse(Call<Story> call, Response<Story> response) {
                if (response.isSuccessful()) {
                    Story story = response.body();

                    Intent intent = new Intent(LoadingActivity.this, StoryDetailActivity.class);
                    intent.putExtra("story", story);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    finish();
                }

            }

            @Override
            public void onFailure(Call<Story> call, Throwable t) {
                finish();
            }
        });
    }


    /**
     * Same pattern; the benefit goes to BenefitDetailActivity under "benefit".
     */
    private void getBenefitInfo(String idx) { //혜택 상세 정보 가져오기


        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<Benefit> benefitInfoCall = pawInHandService.getBenefit(Integer.parseInt(idx));

        benefitInfoCall.enqueue(new Callback<Benefit>() {

            @Override
            public void onResponse(Call<Benefit> call, Response<Benefit> response) {
                if (response.isSuccessful()) {
                    Benefit benefit = response.body();

                    Intent intent = new Intent(LoadingActivity.this, BenefitDetailActivity.class);
                    intent.putExtra("benefit", benefit);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    finish();
                }

            }

            @Override
            public void onFailure(Call<Benefit> call, Throwable t) {
                finish();
            }
        });
    }

    /**
     * Same pattern; the blog goes to BlogWebViewActivity under "blog".
     */
    private void getBlogInfo(String idx) { //블로그 상세 정보 가져오기

        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<Blog> blogInfoCall = pawInHandService.getBlog(Integer.parseInt(idx));

        blogInfoCall.enqueue(new Callback<Blog>() {

            @Override
            public void onResponse(Call<Blog> call, Response<Blog> response) {
                if (response.isSuccessful()) {
                    Blog blog = response.body();

                    Intent intent = new Intent(LoadingActivity.this, BlogWebViewActivity.class);
                    intent.putExtra("blog", blog);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    finish();
                }

            }

            @Override
            public void onFailure(Call<Blog> call, Throwable t) {
                finish();
            }
        });
    }


    /**
     * Here idx is treated as an email and looked up with getUserInfoByEmail.
     */
    private void getUserInfo(String idx) { //사용자 정보 가져오기

        PawInHandInterface pawInHandService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<UserInfoContents> userInfoCall = pawInHandService.getUserInfoByEmail(idx);

        userInfoCall.enqueue(new Callback<UserInfoContents>() {

            @Override
            public void onResponse(Call<UserInfoContents> call, Response<UserInfoContents> response) {
                if (response.isSuccessful()) {
                    UserInfoContents userInfoContents = response.body();
                    User user = userInfoContents.getUser();

                    Intent intent = new Intent(LoadingActivity.this, ProfileMainActivity.class);
                    // The profile screen receives only the user id, under the "nickname" key, not
                    // the whole User object.
                    intent.putExtra("nickname", user.getUser_id());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    finish();
                }

            }

            @Override
            public void onFailure(Call<UserInfoContents> call, Throwable t) {
                finish();
            }
        });
    }

}
