/*
 * Shows one user-owned animal, which must arrive as the "userAnimal" serializable extra: name, sex
 * icon, birthday badge, stats line, birth and adoption dates, circular photo and introduction. If
 * the animal has a non-empty ref_animal, a shelter animal list is fetched into a RecyclerView
 * whose items open DetailInfoActivity. The owner, matched by the email stored in the "account"
 * preferences, can edit through ProfileAnimalAddActivity (request code 1) or delete through the
 * server and then S3. Both paths hand RESULT_OK back with "animal" and "type" ("modify" or
 * "delete") extras and finish after a 200 ms delay.
 */
package lost.animal.account.profile.animal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.AnimalListContents;
import lost.animal.story.AnimalRecyclerAdapter;
import lost.animal.util.aws.AwsConnector;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileAnimalDetailActivity extends AppCompatActivity {
    private RequestManager mGlideRequestManager;
    private ImageView back_Btn, moreButton;
    /**
     * The client may be null, so the S3 delete checks it before use.
     */
    AmazonS3 amazonS3;
    AWSCredentials awsCredentials;

    private ImageView animal_ImageView;
    private TextView title_TextView;
    private ImageView sex_ImageView;
    private ImageView happybirthday_ImageView;
    private TextView animal_birth_TextView;
    private TextView animal_name_TextView;

    private TextView breeds_TextView;
    private TextView stat_TextView;
    private TextView birth_TextView;
    private TextView adoption_TextView;
    private TextView introduce_TextView;

    private LinearLayout animalListView_linear;

    /**
     * The recycler adapter holds this same list, so it is refilled in place and the adapter is
     * then notified; it is also passed to the edit screen as "animal_list".
     */
    private ArrayList<Animal> animal_ArrayList;

    private RecyclerView animal_recycler_view;
    private RecyclerView.LayoutManager layoutManager;
    private static final int VERTICAL_ITEM_SPACE = 25;
    private AnimalRecyclerAdapter animal_recycler_adapter;

    private ProgressDialog mProgressDialog;

    private UserAnimal userAnimal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_animal_detail);

        mGlideRequestManager = Glide.with(this);
        amazonS3 = AwsConnector.getS3Client(this);
        mProgressDialog = new ProgressDialog(this);

        // There is no null check, so every later line assumes this extra was supplied.
        userAnimal = (UserAnimal) getIntent().getSerializableExtra("userAnimal");

        animal_ImageView = (ImageView) findViewById(R.id.profile_animal_detail_animal_imageview);

        title_TextView = findViewById(R.id.profile_animal_detail_condition_textview);
        title_TextView.setText(userAnimal.getName());

        back_Btn = findViewById(R.id.profile_animal_detail_back_btn);
        back_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moreButton = findViewById(R.id.profile_animal_detail_more_btn);
        moreButton.setOnClickListener(onClickListener);

        happybirthday_ImageView = findViewById(R.id.profile_animal_detail_happybirthday_imageview);

        sex_ImageView = findViewById(R.id.profile_animal_detail_animal_sex_imageview);
        // Any sex value without that substring, including an empty one, gets the female icon.
        if (userAnimal.getSex().contains("수컷")) {
            sex_ImageView.setImageResource(R.drawable.male);
        } else {
            sex_ImageView.setImageResource(R.drawable.fem);
        }

        animal_birth_TextView = findViewById(R.id.profile_animal_detail_birthday_textview);
        animal_name_TextView = findViewById(R.id.profile_animal_detail_animal_name_textview);
        animal_birth_TextView.setText(userAnimal.getBirth_date());
        animal_name_TextView.setText(userAnimal.getName());
        // The birth date must have at least three dash-separated parts, as it does for the birth
        // text below.
        checkBirthDay(userAnimal.getBirth_date());

        breeds_TextView = findViewById(R.id.profile_animal_detail_breeds_textview);
        stat_TextView = findViewById(R.id.profile_animal_detail_stat_textview);
        birth_TextView = findViewById(R.id.profile_animal_detail_birth_textview);
        adoption_TextView = findViewById(R.id.profile_animal_detail_adoption_textview);
        introduce_TextView = findViewById(R.id.profile_animal_detail_introduce_textview);

        breeds_TextView.setText(userAnimal.getBreeds());
        // A null neutral value drops the neutering segment; "YES" picks one label and any other
        // value picks the other, giving for example "(sex/ label/ weight/ color)".
        if(userAnimal.getNeutral() != null) {
            switch (userAnimal.getNeutral()) {
                case "YES":
                    stat_TextView.setText("(" + userAnimal.getSex() + "/ " + "중성화 O" + "/ " + userAnimal.getWeight() + "/ " + userAnimal.getColor() + ")");
                    break;
                default:
                    stat_TextView.setText("(" + userAnimal.getSex() + "/ " + "중성화 X" + "/ " + userAnimal.getWeight() + "/ " + userAnimal.getColor() + ")");
                    break;
            }
        } else {
            stat_TextView.setText("(" + userAnimal.getSex() + "/ " + userAnimal.getWeight() + "/ " + userAnimal.getColor() + ")");
        }
        // A date like "2019-03-07" becomes year, month and day text in that order, while a date
        // with fewer than three dash parts throws on the index.
        String[] birth_temp = userAnimal.getBirth_date().split("-");
        birth_TextView.setText(birth_temp[0] + "년 " + birth_temp[1] + "월 " + birth_temp[2] + "일에 태어났어요");
        String[] adoption_temp = userAnimal.getAdoption_date().split("-");
        adoption_TextView.setText(adoption_temp[0] + "년 " + adoption_temp[1] + "월 " + adoption_temp[2] + "일에 입양됐어요");
        introduce_TextView.setText(userAnimal.getIntroduce());

        // Unlike the story grid, the stored image name is appended as is, with no size folder
        // inserted.
        mGlideRequestManager
                .load("http://images.cdn.example/images/" + userAnimal.getImage())
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(animal_ImageView);

        animalListView_linear = (LinearLayout) findViewById(R.id.profile_animal_detail_shelter_animal_linear);
        animal_ArrayList = new ArrayList<>();

        animal_recycler_view = (RecyclerView) findViewById(R.id.profile_animal_detail_animal_recycler_view);
        animal_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        animal_recycler_view.setLayoutManager(layoutManager);
        // Clicks look up the shared list by position and send the Animal with fromHelpList set to
        // true, and long clicks do nothing.
        animal_recycler_adapter = new AnimalRecyclerAdapter(this, animal_ArrayList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                Animal animal = animal_ArrayList.get(position);
                Intent intent = new Intent(ProfileAnimalDetailActivity.this, DetailInfoActivity.class);
                intent.putExtra("animal", animal);
                intent.putExtra("fromHelpList", true);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClicked(int position) {
            }
        });
        animal_recycler_view.setAdapter(animal_recycler_adapter);
        animal_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        // With an empty ref_animal no request is made and the section keeps the visibility the
        // layout gives it.
        if(!userAnimal.getRef_animal().equals("")) {
            animalListView_linear.setVisibility(View.VISIBLE);
            getAbandonnedAnimals(userAnimal.getRef_animal());
        }
    }

    /**
     * Calendar.MONTH counts from 0, so 1 is added, and both parts are zero-padded to match a
     * stored "MM-dd". For example, on March 7 nowDate is "03-07" and "2019-03-07" gives "03-07",
     * so the badge shows. An unpadded "2019-3-7" gives "3-7" and never matches.
     */
    private void checkBirthDay(String birth_date) {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthStr = String.format("%02d", month);
        String dayStr = String.format("%02d", day);
        String nowDate = monthStr + "-" + dayStr;

        String[] temp = birth_date.split("-");
        String birthday = temp[1] + "-" + temp[2];

        if(nowDate.equals(birthday)) {
            happybirthday_ImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            happybirthday_ImageView.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The stored email is read on each click, and the "" default matches only an animal
            // whose ref_user is also empty.
            SharedPreferences pref = getSharedPreferences("account", Activity.MODE_PRIVATE);
            String email = pref.getString("email", "");

            switch (v.getId()) {
                case R.id.profile_animal_detail_more_btn:
                    if (email.equals(userAnimal.getRef_user())) {
                        final CharSequence[] items = {"동물 수정하기", "동물 삭제하기"};
                        AlertDialog.Builder alert = new AlertDialog.Builder(ProfileAnimalDetailActivity.this);
                        alert.setTitle("작업을 선택하세요");
                        alert.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // An idx of 0 blocks both editing and deleting with a toast,
                                    // since the server calls need the animal's idx.
                                    if(userAnimal.getIdx() == 0) {
                                        Toast.makeText(ProfileAnimalDetailActivity.this, "방금 등록한 동물은 잠시 후 수정할 수 있습니다.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent(ProfileAnimalDetailActivity.this, ProfileAnimalAddActivity.class);
                                        intent.putExtra("userAnimal", userAnimal);
                                        intent.putExtra("animal_list", animal_ArrayList);
                                        // Request code 1 is the only code onActivityResult acts
                                        // on.
                                        startActivityForResult(intent, 1);
                                        overridePendingTransition(R.anim.anim_slide_in_right,
                                                R.anim.anim_slide_out_left);
                                    }
                                } else if (which == 1) {
                                    if(userAnimal.getIdx() == 0) {
                                        Toast.makeText(ProfileAnimalDetailActivity.this, "방금 등록한 동물은 잠시 후 삭제할 수 있습니다.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        deleteUserAnimal();
                                    }
                                }
                            }
                        }).show();
                    } else {
                        Toast.makeText(ProfileAnimalDetailActivity.this, "주인만 변경할 수 있습니다", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    public void deleteUserAnimal() {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        // The background step returns at once, so the request is built in onPostExecute on the
        // main thread, and Retrofit's enqueue runs the network call off it.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, ProfileAnimalDetailActivity.this);
                Call<ResponseBody> call = pawInHandInterface.deleteUserAnimal(userAnimal.getIdx());
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // The S3 call blocks, so it runs on its own thread, and a failure
                            // there is only printed and does not change the outcome reported to
                            // the user.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // S3에 업로드된 사진 삭제
                                    if (amazonS3 != null) {
                                        try {
                                            // The key is the stored image name under "images/",
                                            // the same relative path the photo was loaded from.
                                            amazonS3.deleteObject(new DeleteObjectRequest("pawinhand", "images/" + userAnimal.getImage()));

                                        } catch (AmazonClientException e) {
                                            e.printStackTrace();

                                        }
                                    }
                                }
                            }).start();
                            // The toast and result are set without waiting for the S3 thread, so
                            // the object may still exist when the screen closes.
                            Toast.makeText(ProfileAnimalDetailActivity.this, "작업이 완료되었습니다", Toast.LENGTH_SHORT).show();
                            mProgressDialog.dismiss();

                            // The launching intent is reused as the result data, so the caller
                            // gets its own extras back plus "animal" and a "type" of "delete".
                            Intent intent = getIntent();
                            intent.putExtra("animal", userAnimal);
                            intent.putExtra("type", "delete");
                            setResult(RESULT_OK, intent);

                            // finish is posted 200 ms later on the current thread's looper rather
                            // than being called at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 200);
                        } else {
                            // A non-success status leaves the activity open with a failure toast,
                            // while a transport failure below only closes the dialog.
                            mProgressDialog.dismiss();
                            Toast.makeText(ProfileAnimalDetailActivity.this, "작업에 실패했습니다", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        mProgressDialog.dismiss();
                    }
                });
            }

        }.execute();
    }

    // 보호중 동물 목록 가져오는 함수
    private void getAbandonnedAnimals(String heartcode) {

        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<AnimalListContents> call = pawInHandInterface.getAbandonedAnimalList(heartcode);
        call.enqueue(new Callback<AnimalListContents>() {
            @Override
            public void onResponse(Call<AnimalListContents> call, Response<AnimalListContents> response) {
                if (response.isSuccessful()) {
                    AnimalListContents contents = response.body();
                    // An empty result keeps whatever the list already holds; otherwise its
                    // contents are replaced in place so the adapter's reference stays valid. Error
                    // statuses and failures leave the list untouched.
                    if (!contents.getAbandonned_animal().isEmpty()) {
                        animal_ArrayList.clear();
                        animal_ArrayList.addAll(contents.getAbandonned_animal());
                        animal_recycler_adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<AnimalListContents> call, Throwable t) {
            }
        });
    }

    /**
     * Only RESULT_OK with request code 1 is handled. The edited animal from the child's "animal"
     * extra is forwarded with a "type" of "modify", and the screen closes after 200 ms. Any other
     * result leaves this screen open and unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case 1:
                    UserAnimal animal = (UserAnimal) data.getSerializableExtra("animal");
                    Intent intent = getIntent();
                    intent.putExtra("animal", animal);
                    intent.putExtra("type", "modify");
                    setResult(RESULT_OK, intent);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                    break;
            }
        }
    }

}
