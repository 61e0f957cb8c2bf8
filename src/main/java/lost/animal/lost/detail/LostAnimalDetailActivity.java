/*
 * Shows one lost-animal post, passed in as a serialized LostAnimalInfo extra. Its fields and a
 * slash-separated animal string fill the text views, and its slash-separated image names build a
 * photo slider. A second slider is filled asynchronously with advertising banners from the REST
 * service. Click handlers open the leaflet, search, comment and profile screens, copy a share
 * link, and for the post's owner offer edit or delete. Deleting removes the stored images from S3
 * on a background thread and then asks the server to delete the post; a successful delete or edit
 * returns RESULT_OK to the caller and closes this screen after a short delay.
 */
package lost.animal.lost.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.LostDetailSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import lost.animal.abandoned.detail.ExpandedImageActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.comment.CommentActivity;
import lost.animal.info.InfoLostActivity;
import lost.animal.leaflet.LeafletActivity;
import lost.animal.lost.add.LostAnimalAddActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.lost.search.LostAnimalSearchActivity;
import lost.animal.main.R;
import lost.animal.object.Banner;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.aws.AwsConnector;
import lost.animal.webview.MyWebViewActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LostAnimalDetailActivity extends Activity {

    /**
     * Text views filled once in setLayout; nothing in this class updates them afterwards.
     */
    private TextView lost_breeds, lost_sex, lost_age, lost_weight, lost_state, lost_color,
    lost_feature, lost_date, lost_location, lost_tel, lost_id, lost_story;

    private ImageView back_Btn,moreButton;
    private Button commentButton,searchButton,shareButton,leafletButton;

    /**
     * images holds the photo names split from getImage(). animal holds the fields of getAnimal(),
     * and setLayout reads indices 1 through 7, so that string needs at least eight slash-separated
     * parts.
     */
    private String[] images;
    private String [] animal;
    private LostAnimalInfo lostanimal;
    private SliderLayout mSlider,bannerSlider;
    /**
     * Progress dialog shown only while deleteLostInfoToServer runs, and dismissed in each of its
     * server callbacks.
     */
    private ProgressDialog mProgressDialog;
    /**
     * S3 client from AwsConnector, used only by deleteLostInfoToServer; when it is null the image
     * deletion step is skipped.
     */
    AmazonS3 amazonS3;
    /**
     * Owner action dialog, kept in a field so the modify and delete handlers can dismiss it
     * through setDismiss.
     */
    private AlertDialog mDialog;

    private String isLogIn;
    private String email;

    /**
     * Same photo names as images, kept as a list so deleteLostInfoToServer can delete each object
     * long after onCreate has finished.
     */
    private ArrayList<String> imageName_ArrayList  = new ArrayList<String>();

    /**
     * Base prefix for photo URLs (base plus image name) and for banner URLs (base plus "banners/"
     * plus image name).
     */
    private String image_server = "http://cdn.example/images/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These account preferences supply email, which the more-button handler compares with the
        // post's owner field.
        SharedPreferences accountPreferences2 = getSharedPreferences("account", MODE_PRIVATE);
        isLogIn = accountPreferences2.getString("isLogIn", "NO");
        email = accountPreferences2.getString("email", "");

        setContentView(R.layout.activity_lost_detail);
        amazonS3 = AwsConnector.getS3Client(this);

        mProgressDialog = new ProgressDialog(LostAnimalDetailActivity.this);
        Intent intent = getIntent();
        // Read the post before intent is reassigned below; every later step dereferences
        // lostanimal, so the extra must be present.
        lostanimal = (LostAnimalInfo)intent.getSerializableExtra("lostanimal");

        SharedPreferences preferences = getSharedPreferences("information", 0);
        // Defaults to true, so the info screen appears on the first visit; the flag is then stored
        // as false, so later visits skip it.
        Boolean isFirstTimeLost = preferences.getBoolean("isFirstTimeLost", true);
        if(isFirstTimeLost) {
            // 처음 들어갔을때는 실종 안내 보여주기
            intent = new Intent(this, InfoLostActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // activity stack에 현재 클래스 위에 있는 스택 삭제
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isFirstTimeLost", false);
            // commit writes synchronously, so the flag is saved before onCreate continues.
            edit.commit();
        }

        // The -1 limit keeps trailing empty fields, so "a/b/c/d/e/f/g/" yields eight elements with
        // an empty last one instead of seven, and animal[7] stays reachable.
        animal = lostanimal.getAnimal().split("/", -1);
        // setLayout must run after animal is split, since it reads animal[], and before the slider
        // loop, since it assigns mSlider.
        setLayout();
        // LinkedHashMap keeps insertion order, so the slides appear in the same order as the
        // stored names.
        HashMap<String,String> file_maps = new LinkedHashMap<String, String>();

        // With no limit, trailing empty names are dropped. For "a.jpg/b.jpg" the map gets "사진1"
        // mapped to base + "a.jpg" and "사진2" mapped to base + "b.jpg".
        images = lostanimal.getImage().split("/");
        for(int i =0 ;i<images.length ; i ++){
            Log.e("이미지 이름",images[i]);
            imageName_ArrayList.add(images[i]);
            file_maps.put("사진"+(i+1),image_server+images[i]);
        }

        for(String name : file_maps.keySet()){
            // Each slide shows its numbered label as the description and loads the full URL from
            // the map.
            LostDetailSliderView textSliderView = new LostDetailSliderView(this);
            textSliderView
                    .description(name)
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // The URL comes from the slide's bundle, filled just below, so the
                            // expanded view receives the same address the slide loaded.
                            String imageUrl = slider.getBundle().getString("image");
                            Intent intent = new Intent(LostAnimalDetailActivity.this, ExpandedImageActivity.class);
                            intent.putExtra("imageUrl", imageUrl);
                            startActivity(intent);
                        }
                    });

            //add your extra information
            textSliderView.getBundle()
                    .putString("image", file_maps.get(name));

            mSlider.addSlider(textSliderView);
        }
        // Transformer, indicator, description animation and the 7000 ms duration are set once,
        // after all photo slides are added.
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.setDuration(7000);

        // Banners load asynchronously and fill bannerSlider only when the response arrives.
        getADBannerList();
    }

    /**
     * Binds the views, attaches the shared click listener, and fills every field from lostanimal
     * and animal.
     */
    private void setLayout() {
        lost_breeds = (TextView) findViewById(R.id.lost_detail_breeds);
        lost_state = (TextView) findViewById(R.id.lost_detail_state);
        lost_story = (TextView)findViewById(R.id.lost_detail_stroy);
        lost_feature = (TextView) findViewById(R.id.lost_detail_feature);
        lost_date = (TextView) findViewById(R.id.lost_detail_date);
        lost_location = (TextView) findViewById(R.id.lost_detail_location);
        lost_tel = (TextView) findViewById(R.id.lost_detail_tel);
        lost_id = (TextView) findViewById(R.id.lost_detail_id);
        // Tapping the author id opens that author's profile through the lost_detail_id case of
        // onClickListener.
        lost_id.setOnClickListener(onClickListener);

        lost_sex = (TextView) findViewById(R.id.lost_detail_sex);
        lost_age = (TextView) findViewById(R.id.lost_detail_age);
        lost_weight = (TextView) findViewById(R.id.lost_detail_weight);
        lost_color = (TextView) findViewById(R.id.lost_detail_color);

        back_Btn = (ImageView)findViewById(R.id.lost_detail_back_btn);
        back_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSlider = (SliderLayout)findViewById(R.id.lost_detail_slider);
        bannerSlider = (SliderLayout)findViewById(R.id.lost_detail_banner_slider);
        // The banner slider is configured here, but its slides are added only in getADBannerList's
        // callback.
        bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

        bannerSlider.setDuration(7000);

        commentButton = (Button)findViewById(R.id.lost_detail_comment);
        moreButton = (ImageView)findViewById(R.id.lost_detail_more);
        searchButton = (Button)findViewById(R.id.lost_detail_search_button);
        leafletButton = (Button)findViewById(R.id.lost_detail_leaflet);
        shareButton = (Button)findViewById(R.id.lost_detail_share);

        commentButton.setOnClickListener(onClickListener);
        moreButton.setOnClickListener(onClickListener);
        searchButton.setOnClickListener(onClickListener);
        shareButton.setOnClickListener(onClickListener);
        leafletButton.setOnClickListener(onClickListener);

        // 실종일 때는 전단지, 실종 동물 찾기 버튼이 나와야 함
        if (lostanimal.getState().equals("실종")) {
            leafletButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        } else if (lostanimal.getState().equals("보호") || lostanimal.getState().equals("목격")) {
            // The "보호" and "목격" states show only the leaflet button; any other state, such as
            // "완료", leaves both buttons as the layout defines them.
            leafletButton.setVisibility(View.VISIBLE);
        }

        // animal[0] is not displayed. Fields 1 to 7 fill breed, sex, age, color, weight, feature
        // and story, in that order.
        lost_breeds.setText(animal[1]);

        // 데이터가 null일 경우가 있음
        if (lostanimal.getLostinfo_neutral() != null) {
            // The neuter marker is appended only when the neuter value is present and sex is not
            // "미확인". "YES" gives "(중성화 O)" and any other value gives "(중성화 X)", so sex S with "NO"
            // shows "S (중성화 X)".
            if(!animal[2].equals("미확인")){
                if(lostanimal.getLostinfo_neutral() != null){
                    if(lostanimal.getLostinfo_neutral().equals("YES"))
                        lost_sex.setText(animal[2]+" (중성화 O)");
                    else
                        lost_sex.setText(animal[2]+" (중성화 X)");
                }
            }
            else
                lost_sex.setText(animal[2]);
        } else {
            // With no neuter value, the sex field is shown exactly as stored.
            lost_sex.setText(animal[2]);
        }

        lost_color.setText(animal[4]);
        lost_age.setText(animal[3]);
        lost_weight.setText(animal[5]);

        lost_state.setText(lostanimal.getState());
        // "완료", "보호" and "목격" each get their own background; every other state, including "실종",
        // falls through to the last color.
        if(lostanimal.getState().equals("완료"))
            lost_state.setBackgroundColor(Color.parseColor("#2A75BD"));
        else if(lostanimal.getState().equals("보호"))
            lost_state.setBackgroundColor(Color.parseColor("#7bb724"));
        else if(lostanimal.getState().equals("목격"))
            lost_state.setBackgroundColor(Color.parseColor("#F9D423"));
        else
            lost_state.setBackgroundColor(Color.parseColor("#FF6C02"));

        lost_feature.setText(animal[6]);
        lost_story.setText(animal[7]);
        lost_date.setText(lostanimal.getLostDate());
        // The three location parts are joined with single spaces; string concatenation turns a
        // null part into the text "null".
        lost_location.setText(lostanimal.getLocation1()+" "+lostanimal.getLocation2()+" "+lostanimal.getLocation3());
        lost_tel.setText(lostanimal.getTel());
        lost_id.setText(lostanimal.getUserID());

        // Both counts show the values loaded with the post; nothing in this class rewrites these
        // labels after a share.
        commentButton.setText("댓 글 ("+lostanimal.getComment_count()+")");
        shareButton.setText("공 유 ("+lostanimal.getLostinfo_share_count()+")");
    }

    /**
     * One listener serves the five buttons and the author id view, dispatching on view id; an id
     * without a case does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()){
                case R.id.lost_detail_leaflet:
                    intent = new Intent(LostAnimalDetailActivity.this,LeafletActivity.class);
                    intent.putExtra("lostanimal",lostanimal);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    break;

                case R.id.lost_detail_share:
                    AlertDialog.Builder builder = new AlertDialog.Builder(LostAnimalDetailActivity.this);
                    builder.setTitle("포인핸드 링크")
                            .setMessage("링크를 복사해서 공유하고 싶은 곳에 붙여넣기 하세요.")
                            .setCancelable(true)
                            .setPositiveButton("복사", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The share count request goes out when the user taps copy,
                                    // and the link is copied whatever that request's outcome.
                                    increaseShareCount();

                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The link carries type "lost" and the post idx; for example,
                                    // idx 42 gives a link ending in "type=lost&idx=42".
                                    ClipData linkDataToCopy = ClipData.newPlainText("lost_link", "http://share.example/link/linker.html?type="+"lost"+"&idx="+lostanimal.getIdx());
                                    clipboard.setPrimaryClip(linkDataToCopy);

                                    Toast.makeText(LostAnimalDetailActivity.this, "링크를 복사했습니다.", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;

                case R.id.lost_detail_search_button:
                    intent = new Intent(LostAnimalDetailActivity.this,LostAnimalSearchActivity.class);
                    intent.putExtra("lostanimal",lostanimal);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    break;

                case R.id.lost_detail_more:
                    // Owner check: the stored email must equal the post's getUserDeviceNumber()
                    // value or one fixed account; everyone else only gets a toast.
                    if(email.equals(lostanimal.getUserDeviceNumber()) || email.equals("owner@mail.example")){
                        mDialog = createDialog();
                        mDialog.show();
                    } else {
                        Toast.makeText(LostAnimalDetailActivity.this, "글 작성자만 사용할 수 있습니다", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.lost_detail_comment:
                    intent = new Intent(LostAnimalDetailActivity.this,CommentActivity.class);
                    intent.putExtra("type","lost");
                    //현재 글 번호 보내기
                    intent.putExtra("NotifyNumber",""+lostanimal.getIdx());
                    //글 작성자 디바이스 넘버 값 보내기
                    intent.putExtra("writerDeviceNumber",""+lostanimal.getUserDeviceNumber());
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    break;

                case R.id.lost_detail_id:
                    intent = new Intent(LostAnimalDetailActivity.this, ProfileMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // activity stack에 현재 클래스 위에 있는 스택 삭제
                    // The nickname is the post's user id; appending "" turns a null id into the
                    // text "null" rather than a null extra.
                    intent.putExtra("nickname", lostanimal.getUserID()+"");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    break;
            }
        }
    };

    /**
     * Builds the owner menu from dialog_detail_select with modify and delete buttons. The caller
     * stores the result in mDialog before showing it, and the button handlers rely on that field
     * to dismiss it.
     */
    private AlertDialog createDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_detail_select, null);
        Button modifyBtn = (Button)dialogView.findViewById(R.id.dialog_modify_button);
        Button deleteBtn = (Button)dialogView.findViewById(R.id.dialog_delete_button);

        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LostAnimalDetailActivity.this , LostAnimalAddActivity.class);
                // 수정버전 입력
                intent.putExtra("lostanimal", lostanimal);
                // Request code 1 is matched in onActivityResult, which closes this screen when the
                // edit returns RESULT_OK.
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                setDismiss(mDialog);
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete asks for confirmation first; "아니오" only closes this confirmation, and the
                // owner menu stays open.
                AlertDialog.Builder builder = new AlertDialog.Builder(LostAnimalDetailActivity.this);
                builder.setTitle("글을 지우시겠습니까?");
                builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The menu is dismissed right after the delete starts; the progress dialog
                        // from deleteLostInfoToServer covers the wait.
                        deleteLostInfoToServer();
                        setDismiss(mDialog);
                    }
                });
                builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(LostAnimalDetailActivity.this);
        builder.setTitle("작업을 선택하세요");
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * The null and isShowing guard lets either handler call this without checking the dialog's
     * state first.
     */
    private void setDismiss(AlertDialog dialog){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Fire-and-forget request: the success and failure callbacks are both empty, so the user sees
     * no result.
     */
    public void increaseShareCount() {
        PawInHandInterface mService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResponseBody> mServiceCall = mService.increaseLostShareCount(lostanimal.getIdx());
        mServiceCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Images are deleted first, in doInBackground off the main thread. The post record is deleted
     * afterwards from onPostExecute, which runs on the main thread, so its callbacks can touch the
     * dialog and finish the activity.
     */
    public void deleteLostInfoToServer(){
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                if(amazonS3 !=null){
                    try {
                        // One DeleteObjectRequest is sent per stored name. An
                        // AmazonClientException ends the loop and leaves the later images in
                        // place, but the post delete in onPostExecute still runs.
                        for (int i = 0 ; i<imageName_ArrayList.size() ; i++){
                            // 해당 위치 아래 /images/ const를 지정하지않고 하드모습 그대로 넣었음
                            String name = imageName_ArrayList.get(i);
                            amazonS3.deleteObject(new DeleteObjectRequest("pawinhand","images/"+name));
                        }
                    }catch (AmazonClientException e) {
                        e.printStackTrace();
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs whether or not the image deletes succeeded or were skipped.
                PawInHandInterface deleteService = ServiceGenerator.createRestService(PawInHandInterface.class, LostAnimalDetailActivity.this);
                Call<ResponseBody> mServiceCall = deleteService.deleteLostInfo(lostanimal.getIdx());
                mServiceCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful()){
                            Toast.makeText(LostAnimalDetailActivity.this,"작업이 완료되었습니다", Toast.LENGTH_SHORT).show();
                            // On success the progress dialog closes, RESULT_OK goes back with the
                            // launching intent, and finish runs 200 ms later on the main thread.
                            mProgressDialog.dismiss();
                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }
                                    , 200);
                        } else {
                            // A non-successful response keeps this screen open; images already
                            // deleted from S3 are not restored.
                            mProgressDialog.dismiss();
                            Toast.makeText(LostAnimalDetailActivity.this,"작업에 실패했습니다", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only closes the progress dialog, with no message and
                        // no result set.
                        mProgressDialog.dismiss();
                    }
                });
            }
        }.execute();
    }

    /**
     * Requests banners for "lost" with arguments 0 and 10 and rebuilds bannerSlider in random
     * order. A failed call is ignored and leaves the slider as it was.
     */
    public void getADBannerList(){
        PawInHandInterface mService = ServiceGenerator.createRestService(PawInHandInterface.class,this);
        Call<List<Banner>> mServiceCall = mService.getADBannerList("lost",0, 10);
        mServiceCall.enqueue(new Callback<List<Banner>>() {
            @Override
            public void onResponse(Call<List<Banner>> call, Response<List<Banner>> response) {
                if (response.isSuccessful()) {
                    // Clearing first means a repeated load replaces the banners instead of
                    // appending to them; this happens only for successful responses.
                    bannerSlider.removeAllSliders();
                    List<Banner> bannerList = response.body();
                    if (bannerList != null) {
                        // The shuffle changes the display order on each load; a null body leaves
                        // the slider cleared and empty.
                        Collections.shuffle(bannerList);
                        for (Banner banner : bannerList
                                ) {
                            TextSliderView textSliderView = new TextSliderView(LostAnimalDetailActivity.this);
                            textSliderView
                                    .image(image_server + "banners/" + banner.getImage())
                                    .setScaleType(BaseSliderView.ScaleType.Fit)
                                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {
                                            // idx and url are read from this slide's bundle,
                                            // written below, so each click reports and opens its
                                            // own banner.
                                            int idx = slider.getBundle().getInt("idx");
                                            increaseBannerCount(idx);

                                            String url = slider.getBundle().getString("url");
                                            Intent intent = new Intent(LostAnimalDetailActivity.this, MyWebViewActivity.class);
                                            intent.putExtra("url", url);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // activity stack에 현재 클래스 위에 있는 스택 삭제
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                        }
                                    });

                            textSliderView.getBundle().putInt("idx", banner.getIdx());
                            textSliderView.getBundle().putString("url", banner.getUrl());
                            bannerSlider.addSlider(textSliderView);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Banner>> call, Throwable t) {
            }
        });
    }

    /**
     * Reports a banner click by idx; like increaseShareCount, it ignores the response.
     */
    private void increaseBannerCount(int idx){
        PawInHandInterface mService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResponseBody> mServiceCall = mService.increaseADBannerCount(idx);
        mServiceCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /* update 후 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 1, the edit started from the owner menu, with RESULT_OK. It
        // then passes RESULT_OK to this screen's own caller and finishes 200 ms later, so the
        // caller gets the same result as after a delete.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }
                    , 200);
        }
    }
}
