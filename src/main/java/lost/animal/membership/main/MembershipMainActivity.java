/*
 * Shows a membership home screen for the user whose nickname arrives in the launching intent: it
 * fills a profile header from a user-info request and a banner slider from a home-contents
 * request, and routes taps to the medical and benefit screens or to a web view. onCreate binds the
 * views and sets up the slider before it fires both Retrofit calls, because the callbacks write
 * into those views and into animal_ArrayList. The two requests run independently and may finish in
 * either order, and each touches only its own views. A failed request leaves its views as the
 * layout defines them.
 */
package lost.animal.membership.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lost.animal.account.profile.animal.ProfileStoryAnimalAdapter;
import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.account.profile.user.User;
import lost.animal.main.R;
import lost.animal.membership.benefit.MembershipBenefitTabActivity;
import lost.animal.membership.medical.MembershipMedicalTabActivity;
import lost.animal.object.Banner;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.HomeContents;
import lost.animal.retrofit.pojo.UserInfoContents;
import lost.animal.webview.MyWebViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipMainActivity extends AppCompatActivity implements View.OnClickListener,
        BaseSliderView.OnSliderClickListener {

    private ImageView back_Btn;
    private LinearLayout medical_layer;
    private LinearLayout benefit_layer;
    private ImageButton medical_btn;
    private SliderLayout mSlider;
    private SliderLayout bannerSlider;
    private ImageButton benefit_btn;
    private TextView membership_title_nickname;
    /**
     * Key for the user-info request, also passed on to both tab screens; null if the intent
     * carries no "nickname" extra.
     */
    private String nickname;
    private TextView membership_animal_name;
    private RequestManager mGlideRequestManager;
    private ImageView membership_user_imageview;
    private TextView membership_introduce;
    private User user;
    /**
     * Refilled on each user-info response; only the first entry feeds the introduction text and
     * animal name.
     */
    private ArrayList<UserAnimal> animal_ArrayList;

    private String imageFileName;
    /**
     * CDN prefix for banner images, which append "banners/" plus the banner's file name.
     */
    private String sub_image_server = "http://media-cdn.example/images/";
    private ImageView user_ImageView;

    RecyclerView my_recycler_view;
    ProfileStoryAnimalAdapter recycler_adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_main);

        // One Glide manager tied to this activity, so image loads follow the activity's lifecycle.
        mGlideRequestManager = Glide.with(this);

        mSlider = findViewById(R.id.membership_banner_slider);
        back_Btn = findViewById(R.id.membership_main_back_btn);
        back_Btn.setOnClickListener(this);

        medical_layer = findViewById(R.id.membership_medical_layer);
        medical_layer.setOnClickListener(this);
        benefit_layer = findViewById(R.id.membership_benefit_layer);
        benefit_layer.setOnClickListener(this);
        membership_animal_name = findViewById(R.id.membership_animal_name);

        // Created before getUserInfo runs so its callback can clear and refill the list.
        animal_ArrayList = new ArrayList<>();

        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setDuration(10000);

        // Read before getUserInfo, which sends this value as its query.
        nickname = getIntent().getStringExtra("nickname");
        membership_title_nickname = findViewById(R.id.membership_title_nickname);
        membership_title_nickname.setText(nickname);

        membership_user_imageview = findViewById(R.id.membership_user_imageview);
        membership_introduce = findViewById(R.id.membership_introduce);

        // Both calls are asynchronous, and Retrofit on Android delivers the callbacks on the main
        // thread, which is why they set views directly.
        getUserInfo();
        getBanners();
    }
    @Override
    public void onClick(View v) {
        // Dispatches on view id for the three views registered in onCreate; any other view falls
        // through to default and does nothing.
        switch (v.getId()) {
            case R.id.membership_main_back_btn:
                finish();
                break;
            case R.id.membership_medical_layer:
                Intent medical_intent = new Intent(MembershipMainActivity.this, MembershipMedicalTabActivity.class);
                medical_intent.putExtra("nickname", nickname);
                // With CLEAR_TOP, an existing instance of the tab screen in the task is brought
                // forward and the activities above it are removed, instead of another copy being
                // stacked.
                medical_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(medical_intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.membership_benefit_layer:
                Intent intent = new Intent(MembershipMainActivity.this, MembershipBenefitTabActivity.class);
                intent.putExtra("nickname", nickname);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches home contents and rebuilds the slider from its banner list; an unsuccessful response
     * returns before the slider is touched.
     */
    private void getBanners() {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<HomeContents> homeContentsCall = pawInHandInterface.getHomeContents();
        homeContentsCall.enqueue(new Callback<HomeContents>() {
            @Override
            public void onResponse(Call<HomeContents> call, Response<HomeContents> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                HomeContents homeContents = response.body();
                // Clearing first keeps the slider to exactly the banners of this response.
                mSlider.removeAllSliders();
                List<Banner> bannerList = homeContents.getBanner_list();
                // Shuffles the list in place, so banner order can differ between loads.
                Collections.shuffle(bannerList);
                for (Banner banner : bannerList) {

                    TextSliderView textSliderView = new TextSliderView(MembershipMainActivity.this);
                    textSliderView.image(sub_image_server + "banners/" + banner.getImage())
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(MembershipMainActivity.this);

                    // idx and url travel in each slider's bundle because onSliderClick gets only
                    // the slider view and must read them back from there.
                    textSliderView.getBundle().putInt("idx", banner.getIdx());
                    textSliderView.getBundle().putString("url", banner.getUrl());

                    mSlider.addSlider(textSliderView);
                }

            }

            @Override
            public void onFailure(Call<HomeContents> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the tapped banner's stored url in MyWebViewActivity through the "url" extra.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

        int banner_idx = slider.getBundle().getInt("idx");
        String url = slider.getBundle().getString("url");
        Intent intent = new Intent(MembershipMainActivity.this, MyWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Loads the user and their animals by nickname and fills the header. Nothing changes when the
     * response is unsuccessful or carries no user.
     */
    private void getUserInfo() {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<UserInfoContents> userInfoCall = pawInHandInterface.getUserInfo(nickname);
        userInfoCall.enqueue(new Callback<UserInfoContents>() {
            @Override
            public void onResponse(Call<UserInfoContents> call, Response<UserInfoContents> response) {
                if (response.isSuccessful()) {
                    UserInfoContents userInfoContents = response.body();
                    user = userInfoContents.getUser();
                    if (user != null) {
                        String introduce;
                        // Clearing before addAll stops a repeated response from piling up
                        // duplicate animals.
                        animal_ArrayList.clear();
                        animal_ArrayList.addAll(userInfoContents.getAnimal_list());

                        // With no animals, the introduction and animal name keep their layout
                        // text, but the profile photo below still loads.
                        if (animal_ArrayList.size() != 0) {
                            // Builds the introduction from the user id and the first animal's name
                            // and idx; for example, a first animal named Coco with idx 12 gives a
                            // sentence that quotes the user id and Coco and ends with 12 as the
                            // ordinal.
                            introduce = "'" + user.getUser_id() + "'님은 '" + animal_ArrayList.get(0).getName() + "'" + "의 손을 잡아준 " + animal_ArrayList.get(0).getIdx() + "번째 포인핸더입니다.\n";
                            membership_introduce.setText(introduce);
                            membership_animal_name.setText(animal_ArrayList.get(0).getName());
                        }

                        imageFileName = user.getUser_image();

                        // Same CDN prefix as sub_image_server, with the user's image file name
                        // appended directly and no subfolder.
                        String url = "http://media-cdn.example/images/" + imageFileName;

                        // Cross-fades the photo in and crops it to a circle.
                        mGlideRequestManager.load(url)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(RequestOptions.circleCropTransform())
                                .into(membership_user_imageview);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoContents> call, Throwable t) {

            }
        });
    }

}
