/*
 * Shows the animal photo passed in as image bytes and lists records that the Django service
 * returns as similar to it, from lost/report posts when table_type is "lost" or from shelter
 * notices otherwise. onCreate shows a blocking spinner, decodes the image, builds the matching
 * list and adapter, and starts one of the two fetch methods; their Retrofit callbacks dismiss the
 * spinner and append results. The negative button is a two-step flow tracked by click_cnt: the
 * first press offers to search the other table, and later presses offer to write a post. Writing a
 * post needs a login flag in the "account" preferences and then a server phone-verification check
 * done in getTelByEmail.
 */
package lost.animal.similarity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.login.LogInActivity;
import lost.animal.auth.AuthTelActivity;
import lost.animal.fragment.FragmentLost;
import lost.animal.lost.add.LostAnimalAddActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.retrofit.DjangoInterface;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.similarity.adapter.AbandImageSimilarityAdapter;
import lost.animal.similarity.adapter.ImageSimilarityAdapter;
import lost.animal.util.recyclerview.ClickListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageSearchResultActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView animal_imageView;
    private ImageView back_btn;
    private Button negative_btn;

    private TextView guide_textView;

    private ProgressDialog mProgressDialog;

    /**
     * Decoded from byteArray in onCreate and shown in the header image view; kept for the lifetime
     * of the activity.
     */
    private Bitmap image;
    byte[] byteArray;

    /**
     * Filled from Intent extras in onCreate and sent as query values to the similarity endpoints;
     * breeds may be rewritten by getAbandSimiarityList.
     */
    private String breeds, species, path;
    private String city_name, country_name;
    /**
     * "lost" selects lost/report posts; any other value selects shelter notices, both for the
     * first search and for the guide text.
     */
    private String table_type;

    private RecyclerView my_recycler_view;
    /**
     * Only the list matching table_type is created in onCreate; the other stays null until the
     * user accepts the switch dialog in onClick.
     */
    private ArrayList<LostAnimalInfo> lost_ArrayList;
    private ArrayList<Animal> aband_ArrayList;

    private ImageSimilarityAdapter lost_adapter;
    private AbandImageSimilarityAdapter aband_adapter;

    public static boolean isLoading;
    public static boolean isLastpage;
    private Boolean isFragmentShown = false;
    private int pageNum = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RequestManager mGlideRequestManager;
    /**
     * Counts how many times the switch-table dialog has been shown: 0 means the next negative
     * press offers the other table, 1 or more means it offers writing a post.
     */
    private int click_cnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search_result);

        // Tied to this activity's lifecycle and handed to whichever adapter is built, so image
        // loads in the list stop when the activity is destroyed.
        mGlideRequestManager = Glide.with(this);

        back_btn = (ImageView) findViewById(R.id.image_search_back_btn);
        back_btn.setOnClickListener(this);

        negative_btn = (Button) findViewById(R.id.similarity_negative_button);
        negative_btn.setOnClickListener(this);

        guide_textView = (TextView) findViewById(R.id.similarity_guide_textView);

        // Shown before any request is made and not cancelable, so the screen stays blocked until a
        // fetch callback dismisses it on success or failure.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("결과를 받아오는 중 입니다...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();

        Intent intent = getIntent();
        breeds = intent.getStringExtra("breeds");
        species = intent.getStringExtra("species");
        path = intent.getStringExtra("path");
        city_name = intent.getStringExtra("city");
        country_name = intent.getStringExtra("country");
        table_type = intent.getStringExtra("table_type");
        // The bytes are decoded over their full length; the header image depends on the caller
        // always putting "imageByte" in the Intent.
        byteArray = getIntent().getByteArrayExtra("imageByte");
        image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        animal_imageView = (ImageView) findViewById(R.id.similarity_animal_imageview);
        animal_imageView.setImageBitmap(image);

        // For example table_type "lost" gives the six-month wording, while "aband" or any other
        // value gives the two-month wording.
        if (table_type.equals("lost")) {
            guide_textView.setText(city_name + "에서 찾은 최근 6개월 동안의 글입니다.");
        } else {
            guide_textView.setText(city_name + "에서 찾은 최근 2개월 동안의 공고입니다.");
        }

        my_recycler_view = (RecyclerView) findViewById(R.id.image_similarity_recyclerview);

        if (table_type.equals("lost")) {
            lost_ArrayList = new ArrayList<>();
            // Both click callbacks are empty, so tapping or long-pressing a result does nothing on
            // this screen.
            lost_adapter = new ImageSimilarityAdapter(this, lost_ArrayList, mGlideRequestManager, new ClickListener() {
                @Override
                public void onPositionClicked(int position) {
                }

                @Override
                public void onLongClicked(int position) {
                }
            });

            my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            my_recycler_view.setAdapter(lost_adapter); // ImageSimilarityAdapter와 연결

            // Starts the asynchronous fetch; the list stays empty and the spinner stays up until
            // the callback runs.
            getLostSimiarityList(path, table_type);
        } else {
            aband_ArrayList = new ArrayList<>();
            aband_adapter = new AbandImageSimilarityAdapter(this, aband_ArrayList, mGlideRequestManager, new ClickListener() {
                @Override
                public void onPositionClicked(int position) {

                }

                @Override
                public void onLongClicked(int position) {

                }
            });

            my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            my_recycler_view.setAdapter(aband_adapter);

            getAbandSimiarityList(path, table_type);
        }
    }

    private void getLostSimiarityList(String path, String table_type) {
        // A new service is created on each call, and the request carries the image path with the
        // breed, species and location taken from the Intent.
        DjangoInterface image_similarity_service = ServiceGenerator.createDjangoRestService(DjangoInterface.class, this);
        Call<List<LostAnimalInfo>> image_similarity_call = image_similarity_service.getLostSimilarity(path, breeds, species, city_name, country_name, table_type);
        image_similarity_call.enqueue(new Callback<List<LostAnimalInfo>>() {
            @Override
            public void onResponse(Call<List<LostAnimalInfo>> call, Response<List<LostAnimalInfo>> response) {
                // Dismissed before the success check, so a non-2xx reply also clears the spinner,
                // but it leaves the list unchanged and shows no toast.
                mProgressDialog.dismiss();
                if (response.isSuccessful()) {
                    List<LostAnimalInfo> result = response.body();
                    // Fewer than ten results marks the last page: 7 results sets the flag, while
                    // exactly 10 leaves it unchanged.
                    if (result.size() < 10) {
                        FragmentLost.isLastpage = true;
                    }

                    // Appended rather than replaced; the list is always freshly created just
                    // before this call, so it starts empty.
                    lost_ArrayList.addAll(result);
                    lost_adapter.notifyDataSetChanged();
                    // Clears the loading flag after the adapter has been told the data changed.
                    FragmentLost.isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<LostAnimalInfo>> call, Throwable t) {
                mProgressDialog.dismiss();
                System.out.println(t.getMessage());
                Toast.makeText(ImageSearchResultActivity.this, "결과를 받아오지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getAbandSimiarityList(String path, String table_type) {
        DjangoInterface image_similarity_service = ServiceGenerator.createDjangoRestService(DjangoInterface.class, this);

        // Maps the catch-all breed "기타" to "믹스견" for dogs and "믹스묘" for cats; any other breed or
        // species is sent unchanged. Because the field itself is overwritten, a later
        // getLostSimiarityList call in this activity also sends the mapped value.
        if (breeds.equals("기타")&species.equals("dog")) {
            breeds = "믹스견";
        } else if (breeds.equals("기타")&species.equals("cat")) {
            breeds = "믹스묘";
        }

        // The table_type argument, not the field, is sent, so the switch dialog can query shelter
        // notices while the field still says "lost".
        Call<List<Animal>> image_similarity_call = image_similarity_service.getAbandSimilarity(path, breeds, species, city_name, country_name, table_type);
        image_similarity_call.enqueue(new Callback<List<Animal>>() {
            @Override
            public void onResponse(Call<List<Animal>> call, Response<List<Animal>> response) {
                // Same handling as the lost fetch: the spinner is dismissed first, a non-2xx reply
                // changes nothing, and fewer than ten items sets the last-page flag.
                mProgressDialog.dismiss();
                if (response.isSuccessful()) {
                    List<Animal> result = response.body();

                    if (result.size() < 10) {
                        FragmentLost.isLastpage = true;
                    }

                    aband_ArrayList.addAll(result);
                    aband_adapter.notifyDataSetChanged();
                    FragmentLost.isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Animal>> call, Throwable t) {
                mProgressDialog.dismiss();
                System.out.println(t.getMessage());
                Toast.makeText(ImageSearchResultActivity.this, "결과를 받아오지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Built on every click, including the back button, but only used by the negative-button
        // branches.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (v.getId()){
            case R.id.image_search_back_btn:
                finish();
                break;
            case R.id.similarity_negative_button:
                // 첫 번째 클릭은 다른 목록에서 검색을 제안하고, 이후에는 글 작성을 제안
                if (click_cnt < 1) {
                    // The started-from-lost case offers shelter notices; the else branch offers
                    // lost/report posts.
                    if (table_type.equals("lost")) {
                        builder.setTitle("보호소에 등록된 공고에서 찾아볼까요?");
                        builder.setPositiveButton("예",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Reuses the same non-cancelable spinner; the fetch callback
                                // dismisses it.
                                mProgressDialog.show();
                                // A new list and adapter replace the current ones, so the view
                                // shows only the other table's results and not a mix.
                                aband_ArrayList = new ArrayList<>();
                                aband_adapter = new AbandImageSimilarityAdapter(ImageSearchResultActivity.this, aband_ArrayList, mGlideRequestManager, new ClickListener() {
                                    @Override
                                    public void onPositionClicked(int position) {

                                    }

                                    @Override
                                    public void onLongClicked(int position) {

                                    }
                                });
                                my_recycler_view.setLayoutManager(new LinearLayoutManager(ImageSearchResultActivity.this, LinearLayoutManager.VERTICAL, false));
                                my_recycler_view.setAdapter(aband_adapter); // AbandImageSimilarityAdapter와 연결

                                // The literal "aband" picks the shelter table; the field
                                // table_type is left as it is, so the guide text still describes
                                // the first search.
                                getAbandSimiarityList(path, "aband");
                            }
                        });
                        builder.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        builder.show();
                    } else {
                        // Started from shelter notices, so this dialog offers to search
                        // lost/report posts instead.
                        builder.setTitle("\"실종/제보\"에 등록된 글에서 찾아볼까요?");
                        builder.setPositiveButton("예",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mProgressDialog.show();
                                // A new list and adapter replace the shelter results, just as in
                                // the branch above.
                                lost_ArrayList = new ArrayList<>();
                                lost_adapter = new ImageSimilarityAdapter(ImageSearchResultActivity.this, lost_ArrayList, mGlideRequestManager, new ClickListener() {
                                    @Override
                                    public void onPositionClicked(int position) {

                                    }

                                    @Override
                                    public void onLongClicked(int position) {

                                    }
                                });
                                my_recycler_view.setLayoutManager(new LinearLayoutManager(ImageSearchResultActivity.this, LinearLayoutManager.VERTICAL, false));
                                my_recycler_view.setAdapter(lost_adapter); // ImageSimilarityAdapter와 연결

                                // The literal "lost" selects the lost table without changing the
                                // table_type field.
                                getLostSimiarityList(path, "lost");
                            }
                        });
                        builder.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        builder.show();
                    }

                    // Incremented as soon as the dialog is shown, whatever the user answers, so
                    // the second press always reaches the write-post prompt even if the first
                    // dialog was declined.
                    click_cnt += 1;
                } else {
                    builder.setTitle("원하는 결과가 없으신가요?");
                    builder.setMessage(" \"실종/제보\" 글을 직접 올려보세요.");
                    builder.setPositiveButton("예",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads the login state saved under "account"; a missing "isLogIn" key
                            // defaults to "NO" and is treated as logged out.
                            SharedPreferences pref = getSharedPreferences("account", Activity.MODE_PRIVATE);
                            String isLogIn = pref.getString("isLogIn", "NO");
                            String email = pref.getString("email","");
                            if (isLogIn.equals("NO")) {
                                // 로그인 안 한 경우
                                AlertDialog.Builder login_alert = new AlertDialog.Builder(ImageSearchResultActivity.this);
                                login_alert.setTitle("알 림")
                                        .setMessage("로그인 후 사용할 수 있습니다.")
                                        .setCancelable(true)
                                        .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(ImageSearchResultActivity.this, LogInActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                            }
                                        })
                                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert = login_alert.create();
                                alert.show();
                            } else {
                                // A logged-in user still has to pass the server-side
                                // phone-verification check before the post screen opens.
                                getTelByEmail(email);
                            }
                        }
                    });
                    builder.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();
                }
                break;
        } // end switch
    }

    private void getTelByEmail(String email) {
        // Uses the general REST service rather than the Django one used for similarity searches.
        PawInHandInterface telService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResultClass> telCall = telService.getTelByEmail(email);

        telCall.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {
                    ResultClass resultClass = response.body();
                    String yesorno = resultClass.getResult();
                    String tel = resultClass.getResultInfo();
                    // Only the exact string "YES" counts as verified; any other result leads to
                    // the phone-verification prompt.
                    if (yesorno.equals("YES")) {
                        // 인증 O 사용자
                        Intent intent = new Intent(ImageSearchResultActivity.this, LostAnimalAddActivity.class);
                        // CLEAR_TOP makes Android reuse an existing LostAnimalAddActivity in the
                        // task and close the activities above it instead of stacking another copy;
                        // it is started with request code 1.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        // 인증 X 사용자
                        AlertDialog.Builder tel_dialog = new AlertDialog.Builder(ImageSearchResultActivity.this);
                        tel_dialog.setTitle("알 림")
                                .setMessage("휴대폰 인증 후 사용할 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("인증하기", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(ImageSearchResultActivity.this, AuthTelActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                    }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog tel_alert = tel_dialog.create();
                        tel_alert.show();
                    }
                } // end is.successful
            }

            // A network failure shows no message, and the user stays on the results screen.
            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {

            }
        });
    }
}
