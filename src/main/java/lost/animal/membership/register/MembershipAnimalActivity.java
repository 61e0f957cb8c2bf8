/*
 * Second step of a membership application: it lists the user's registered animals and recent
 * adoption stories in two horizontal lists and submits the Membership passed in through the intent
 * once both meet the rules. onCreate reads the account email, builds both lists and their adapters
 * over shared ArrayLists, and then starts two independent fetches that fill them. The register
 * buttons open add screens for a result, and onActivityResult reloads the matching list. The next
 * button requires at least one animal and one story, then a passing animalCheck, and only then
 * does insertMembership send the form and move on to MembershipFinishActivity.
 */
package lost.animal.membership.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.abandoned.detail.story.AnimalDetailStoryAdapter;
import lost.animal.account.profile.animal.ProfileAnimalAddActivity;
import lost.animal.account.profile.animal.ProfileStoryAnimalAdapter;
import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.Membership;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.story.Story;
import lost.animal.story.add.StoryAddActivity;

import retrofit2.Callback;
import retrofit2.Response;

public class MembershipAnimalActivity extends AppCompatActivity implements View.OnClickListener {

//    UI RES
    private ImageView back_button;
    private Button next_button;
    private Button animal_register_button;
    private Button story_register_button;
//    데이터
    ArrayList<UserAnimal> animal_ArrayList;
    RecyclerView my_recycler_view;
    ProfileStoryAnimalAdapter recycler_adapter;
    private ArrayList<Story> story_ArrayList;
    private AnimalDetailStoryAdapter story_recycler_adapter;
    private RecyclerView story_recycler_view;
    private RequestManager mGlideRequestManager;
    private Membership membership;
    private String email;
    private ProgressDialog mProgressDialog;
//    CONST
    private final int STORY_DETAIL = 3;
    private final static int ADD_ANIMAL = 4;
    private final static int ADD_STORY = 2;
    private final int ANIMAL_DETAIL = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_animal);
        SharedPreferences settings = this.getSharedPreferences("account", MODE_PRIVATE);
        email = settings.getString("email", "");
        // The Membership built on the earlier screen arrives as a Serializable extra and is sent
        // as it is by insertMembership; if the extra is missing, this field is null.
        membership= (Membership) getIntent().getSerializableExtra("membership");
        mGlideRequestManager = Glide.with(this);




        animal_ArrayList=new ArrayList<>();
        my_recycler_view=findViewById(R.id.membership_animal_recyclerview);
        my_recycler_view.setHasFixedSize(true);
        // Both adapters keep the lists given here, so the fetch callbacks fill these same
        // ArrayLists and then notify.
        recycler_adapter=new ProfileStoryAnimalAdapter(this,animal_ArrayList, mGlideRequestManager);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        my_recycler_view.setAdapter(recycler_adapter);


        story_ArrayList=new ArrayList<>();
        story_recycler_view = findViewById(R.id.membership_animal_story_recyclerview);
        story_recycler_view.setHasFixedSize(true);
        story_recycler_adapter=new AnimalDetailStoryAdapter(this,story_ArrayList,mGlideRequestManager);
        story_recycler_view.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        story_recycler_view.setAdapter(story_recycler_adapter);

        // One dialog is reused for every submit: insertMembership shows it and each callback path
        // dismisses it.
        mProgressDialog=new ProgressDialog(this);
//UI RES CONNECT
        back_button=(ImageView)findViewById(R.id.membership_animal_back_btn);
        back_button.setOnClickListener(this);
        next_button=(Button)findViewById(R.id.membership_animal_next_btn);
        next_button.setOnClickListener(this);
        animal_register_button=(Button)findViewById(R.id.membership_animal_animal_register_btn);
        animal_register_button.setOnClickListener(this);
        story_register_button=(Button)findViewById(R.id.membership_animal_story_register_btn);
        story_register_button.setOnClickListener(this);


        // The two fetches run in parallel and may finish in either order, and the next button
        // reads whatever has arrived, so pressing it before both return can report an empty list.
        getUserAnimals(email);
        getUserRecentAdoptStory(email);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.membership_animal_animal_register_btn:
                Intent intent = new Intent(this, ProfileAnimalAddActivity.class);
                // If that activity is already in the task, CLEAR_TOP closes the activities above
                // it instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The ADD_ANIMAL code makes onActivityResult reload the animal list when the add
                // screen returns RESULT_OK.
                startActivityForResult(intent, ADD_ANIMAL);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;

            case R.id.membership_animal_next_btn:
                // Empty lists are checked first, and animals take priority. With 0 animals and 0
                // stories only the animal message shows; with 2 animals and 0 stories the story
                // message shows.
                if(animal_ArrayList.size()==0||story_ArrayList.size()==0){
                    if(animal_ArrayList.size()==0)
                        Toast.makeText(this, "입양한 동물을 등록해주세요 (공고정보 필수)", Toast.LENGTH_LONG).show();
                    else if(story_ArrayList.size()==0)
                        Toast.makeText(this, "입양후기를 작성해주세요 (공고정보 필수)", Toast.LENGTH_LONG).show();
                }else {
                    // Joins the animal indexes with slashes: animals with idx 3, 7 and 9 give
                    // "3/7/9", and the first one is added without a slash because a is still
                    // empty.
                    String a="";
                    //동물 인덱스 추가
                    for (UserAnimal animal:animal_ArrayList )
                        if(a.equals("")){
                            a+=animal.getIdx();
                        }else {
                            a+="/";
                            a+=animal.getIdx();
                        }
                    // On the failure branch animalCheck runs again only to get the message; it
                    // reads the same lists, so it returns the same text.
                    if(animalCheck().equals("OK")){
                        insertMembership(membership);
                    }else {
                        Toast.makeText(this,animalCheck(),Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.membership_animal_back_btn:
                // Closes this screen with the reverse slide, the same as onBackPressed.
                this.finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);

                break;
            case R.id.membership_animal_story_register_btn:
                Intent intent2 = new Intent(this, StoryAddActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // ADD_STORY makes onActivityResult reload the story list when the story screen
                // returns RESULT_OK.
                startActivityForResult(intent2, ADD_STORY);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
        }
    }

    /**
     * Sends the membership to the server and opens the finish screen only when the body's result
     * is "YES". Any other result, an HTTP error or a network failure shows the same toast message
     * and leaves the user on this screen to try again.
     */
    private void insertMembership(Membership membership) {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        PawInHandInterface pawInHandInterface= ServiceGenerator.createRestService(PawInHandInterface.class,this);
        retrofit2.Call<ResultClass> call = pawInHandInterface.insertMembership(membership);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(retrofit2.Call<ResultClass> call, Response<ResultClass> response) {
                // isSuccessful is true only for 2xx codes, and the body is read only then, because
                // Retrofit gives a null body for error responses.
                if(response.isSuccessful()){
                    ResultClass rc=response.body();
                    String result=rc.getResult();
                    String resultInfo=rc.getResultInfo();
                    if(result.equals("YES")){
                        // This activity is not finished, so backing out of the finish screen
                        // returns here.
                        Intent intent=new Intent(MembershipAnimalActivity.this, MembershipFinishActivity.class);

                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);


                    }else {
                        Toast.makeText(MembershipAnimalActivity.this, "서버 접속에 문제가 있습니다.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(MembershipAnimalActivity.this, "서버 접속에 문제가 있습니다.", Toast.LENGTH_SHORT).show();
                }
                // Dismissed after either branch, so both outcomes close the dialog.
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<ResultClass> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(MembershipAnimalActivity.this, "서버 접속에 문제가 있습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getUserAnimals(String email) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        retrofit2.Call<List<UserAnimal>> call = pawInHandInterface.getUserAnimalByEmail(email);
        call.enqueue(new Callback<List<UserAnimal>>() {
            @Override
            public void onResponse(retrofit2.Call<List<UserAnimal>> call, Response<List<UserAnimal>> response) {
                if (response.isSuccessful()) {
                    List<UserAnimal> checkList = response.body();
                    // A null or empty reply keeps the animals already shown. The story fetch
                    // clears its list instead, so the two lists react differently to an empty
                    // answer.
                    if (checkList == null || checkList.size() == 0) {
                    } else {
                        // Cleared before refilling, so a reload after ADD_ANIMAL replaces the rows
                        // rather than appending to them.
                        animal_ArrayList.clear();
                        for (UserAnimal animal : checkList) {

                            animal_ArrayList.add(animal);

                        }
                        recycler_adapter.notifyDataSetChanged();
                    }
                }
            }

            // Failures are ignored, and the animal list keeps its earlier contents.
            @Override
            public void onFailure(retrofit2.Call<List<UserAnimal>> call, Throwable t) {

            }
        });
    }

    private void getUserRecentAdoptStory(String email) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        retrofit2.Call<List<Story>> call = pawInHandInterface.getRecentAdoptStoryListByEmail(email);
        call.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(retrofit2.Call<List<Story>> call, Response<List<Story>> response) {
                if (response.isSuccessful()) {
                    List<Story> checkList = response.body();

                    // The list is cleared before the null check, so a null or empty body empties
                    // the story list, and the next button then asks for a story.
                    story_ArrayList.clear();
                    if (checkList != null)
                        story_ArrayList.addAll(checkList);

                    story_recycler_adapter.notifyDataSetChanged();
                }
            }

            // Failures are ignored, and the story list is left unchanged.
            @Override
            public void onFailure(retrofit2.Call<List<Story>> call, Throwable t) {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns any result other than RESULT_OK triggers no reload.
        if (resultCode != RESULT_OK) {
            return;
        }
        // STORY_DETAIL and ADD_STORY both reload the stories, and ADD_ANIMAL and ANIMAL_DETAIL
        // both reload the animals, each using the saved email.
        switch (requestCode) {
            case STORY_DETAIL:
//                스토리 디테일
                getUserRecentAdoptStory(email);
                break;
            case ADD_STORY:
                //                스토리 작성시
                getUserRecentAdoptStory(email);
                break;
            case ADD_ANIMAL:
                getUserAnimals(email);
//                동물 추가시
                break;
            case ANIMAL_DETAIL:
                getUserAnimals(email);
//                동물 디테일

                break;

        }
    }

    /**
     * Returns "OK" when every story and every animal has a non-empty reference; otherwise it
     * returns the message for the first rule broken, and stories are checked first. With one story
     * whose getRef_animals() is "" and one animal whose getRef_animal() is "", sf is 1 and the
     * story message comes back. With empty lists both counters stay 0 and the result is "OK", so
     * the caller's size checks must run first.
     */
    public String animalCheck(){
        // df counts animals without a reference and sf counts stories without one; only whether
        // each count is zero matters.
        int df=0;
        int sf=0;
        for (UserAnimal a:animal_ArrayList) {
            if(a.getRef_animal().equals(""))
                df++;
        }
        for (Story s:story_ArrayList) {
            if(s.getRef_animals().equals(""))
                sf++;
        }
        if (sf!=0)
            return "공고정보를 포함한 후기가 없습니다.";
        if(df!=0)
            return "공고정보를 등록한 동물이 없습니다.";

        return "OK";
    }
    @Override
    public void onBackPressed(){
        // Same exit as the back button: it finishes with the reverse slide instead of the default
        // back transition.
        this.finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
}
