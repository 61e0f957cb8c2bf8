/*
 * Shows one pending membership request that arrives in the launching Intent, fills the text views
 * from it, and loads that applicant's animals and recent adoption stories into two horizontal
 * lists. Each list comes from its own asynchronous Retrofit call keyed by the applicant's email,
 * and each callback replaces the contents of a list the activity owns and then notifies that
 * list's adapter. The approve and reject buttons send an update request for the same email. A
 * progress dialog is shown until that request answers. A "YES" result moves on to another screen,
 * and any other outcome shows a toast. The membership field is set in onCreate before any listener
 * can fire, and every network call and click path reads its email.
 */
package lost.animal.membership.admin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.abandoned.detail.story.AnimalDetailStoryAdapter;
import lost.animal.account.profile.animal.ProfileStoryAnimalAdapter;
import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.main.R;
import lost.animal.membership.register.MembershipFinishActivity;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.Membership;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.story.Story;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipRegisterDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Deserialized from the Intent extra; source of every displayed field and of the email used by
     * all four server requests.
     */
    private Membership membership;
    /**
     * Created once with this activity and shared by both adapters, so their image loads follow
     * this activity's lifecycle.
     */
    private RequestManager mGlideRequestManager;
    private ImageView back_btn;
    private TextView nickname_textview, name_textview, gender_textview, birth_date_textview, tel_textview, addr_textview, regist_date_textview;
    private Button approve_btn, reject_btn;
    RecyclerView recycler_view;
    /**
     * Owned here and handed to the adapter by reference; the callbacks mutate this same list and
     * then call notifyDataSetChanged, so it must never be reassigned.
     */
    ArrayList<UserAnimal> animal_ArrayList;
    ProfileStoryAnimalAdapter recycler_adapter;
    /**
     * One dialog reused by approve and reject; each of their callback paths dismisses it.
     */
    private ProgressDialog mProgressDialog;

    private RecyclerView story_recycler_view;
    /**
     * Same ownership rule as animal_ArrayList: it is passed by reference to story_recycler_adapter
     * and refilled in place.
     */
    private ArrayList<Story> story_ArrayList;
    private AnimalDetailStoryAdapter story_recycler_adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_register_detail);
        nickname_textview = findViewById(R.id.membership_nickname_textview);
        name_textview = findViewById(R.id.membership_name_textview);
        gender_textview = findViewById(R.id.membership_gender_textview);
        birth_date_textview = findViewById(R.id.membership_birth_date_textview);
        tel_textview = findViewById(R.id.membership_tel_textview);
        addr_textview = findViewById(R.id.membership_addr_textview);
        regist_date_textview = findViewById(R.id.membership_regist_date_textview);

        approve_btn = (Button)findViewById(R.id.membership_approve_btn);
        approve_btn.setOnClickListener(this);
        reject_btn = (Button)findViewById(R.id.membership_reject_btn);
        reject_btn.setOnClickListener(this);
        back_btn = (ImageView)findViewById(R.id.membership_register_detail_back_btn);
        back_btn.setOnClickListener(this);

        // The launching Intent must carry a Membership under the key "membership", as
        // MembershipRegistListAdapter puts it; every following line dereferences it.
        membership = (Membership) getIntent().getSerializableExtra("membership");
        System.out.println(membership);
        nickname_textview.setText(membership.getNickname());
        name_textview.setText(membership.getName());
        gender_textview.setText(membership.getSex());
        birth_date_textview.setText(membership.getBirth_date());
        tel_textview.setText(membership.getTel());
        // Parts are joined with no separator, e.g. addr "Seoul ", detail "12-3" and postcode
        // "04524" give "Seoul 12-3(04524)".
        addr_textview.setText(membership.getAddr() + membership.getAddr_detail() + "(" + membership.getPostcode() + ")");
        regist_date_textview.setText(membership.getRequest_date());

        mGlideRequestManager = Glide.with(this);

        animal_ArrayList = new ArrayList<>();
        recycler_view = (RecyclerView)findViewById(R.id.membership_animal_recyclerview);
        //리사이클러뷰를 위한 데이터의 사이즈가 고정되어 있을경우 (성능 향상에 도움이 됨)
        recycler_view.setHasFixedSize(true);
        //리사이클러뷰 어댑터 초기화
        recycler_adapter = new ProfileStoryAnimalAdapter(this, animal_ArrayList, mGlideRequestManager);
        // Horizontal and not reversed, so the first animal from the server appears at the left
        // edge.
        recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false));
        recycler_view.setAdapter(recycler_adapter);

        story_ArrayList = new ArrayList<>();
        story_recycler_view = (RecyclerView) findViewById(R.id.membership_animal_story_recyclerview);
        //리사이클러뷰를 위한 데이터의 사이즈가 고정되어 있을경우 (성능 향상에 도움이 됨)
        story_recycler_view.setHasFixedSize(true);
        //리사이클러뷰 어댑터 초기화
        story_recycler_adapter = new AnimalDetailStoryAdapter(this, story_ArrayList, mGlideRequestManager);
        story_recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false));
        story_recycler_view.setAdapter(story_recycler_adapter);

        mProgressDialog = new ProgressDialog(this);

        // Both requests start here and run independently, in either order; Retrofit delivers their
        // callbacks on the main thread, so the lists and adapters are changed on the UI thread.
        getUserAnimals(membership.getEmail());
        getUserRecentAdoptStory(membership.getEmail());
    }

    @Override
    public void onClick(View view) {
        // All three views registered this activity as their listener, so the view id decides the
        // action.
        switch (view.getId()){
            case R.id.membership_register_detail_back_btn:
                finish();
                break;
            case R.id.membership_approve_btn:
                updateMembershipApprove(membership.getEmail());
                System.out.println(membership.getEmail());
                break;
            case R.id.membership_reject_btn:
                // Reject always sends this fixed reason string together with the applicant's
                // email.
                updateMembershipReject("사유", membership.getEmail());
                break;
        }
    }

    /**
     * Creates a fresh service for each call. On a 2xx response with a non-empty body it replaces
     * the animal list. A null or empty body, or a non-2xx status, leaves the list as it was, which
     * is empty on first load. Only a transport failure shows a toast.
     */
    private void getUserAnimals(String email){
        //네트워크 통신을 위한 retrofit 서비스 객체 생성
        PawInHandInterface service = ServiceGenerator.createRestService(
                PawInHandInterface.class, this
        );
        //네트워크 통신을 위한 retrofit 객체 생성
        Call<List<UserAnimal>> call = service.getUserAnimalByEmail(email);
        //네트워크 통신 요청
        call.enqueue(new Callback<List<UserAnimal>>() {
            @Override
            public void onResponse(Call<List<UserAnimal>> call, Response<List<UserAnimal>> response) {
                if (response.isSuccessful()) {
                    //데이터 받아오는데 성공 한 경우
                    List<UserAnimal> animal_array = response.body();
                    // Clearing happens only inside this check, so an empty answer never wipes
                    // animals that are already shown.
                    if(animal_array!=null && animal_array.size()!=0){
                        animal_ArrayList.clear();
                        for(UserAnimal userAnimal : animal_array){
                            animal_ArrayList.add(userAnimal);
                        }
                        //리사이클러뷰에 변경된 데이터 적용 할 수 있도록 해줌
                        recycler_adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserAnimal>> call, Throwable t) {
                //네트워크 통신 자체에서 실패한 경우
                Toast.makeText(MembershipRegisterDetailActivity.this, "서버 접속에 문제가 있습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike getUserAnimals, any 2xx response replaces the list, so a null or empty body clears
     * the stories; failures are silent and leave the list untouched.
     */
    private void getUserRecentAdoptStory(String email){
        //네트워크 통신을 위한 retrofit 서비스 객체 생성
        PawInHandInterface service = ServiceGenerator.createRestService(
                PawInHandInterface.class, this
        );
        //네트워크 통신을 위한 retrofit 객체 생성
        Call<List<Story>> call = service.getRecentAdoptStoryListByEmail(email);
        //네트워크 통신 요청
        call.enqueue(new Callback<List<Story>>() {
            @Override
            public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {
                if (response.isSuccessful()) {
                    //데이터 받아오는데 성공 한 경우
                    List<Story> story_array = response.body();
                    // Cleared before the null check so the list mirrors the latest successful
                    // response even when it has no body.
                    story_ArrayList.clear();
                    if (story_array != null) {
                        story_ArrayList.addAll(story_array);
                    }
                    //리사이클러뷰에 변경된 데이터 적용 할 수 있도록 해줌
                    story_recycler_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<Story>> call, Throwable t) {
                //네트워크 통신 자체에서 실패한 경우
            }
        });
    }

    /**
     * The dialog is shown before the call is queued, and onResponse and onFailure both dismiss it,
     * so it cannot stay open after an answer.
     */
    private void updateMembershipApprove(String email){
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        PawInHandInterface service = ServiceGenerator.createRestService(
                PawInHandInterface.class, this
        );
        Call<ResultClass> call = service.updateMembershipApprove(email);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {
                    ResultClass rc = response.body();

                    // Only the exact string "YES" counts as success; any other value, including a
                    // differently cased one, takes the toast branch.
                    String result = rc.getResult();
                    rc.getResultInfo();
                    if(result.equals("YES")){
                        // Opens the request list screen with a slide animation; this detail
                        // activity is not finished and stays beneath it.
                        Intent intent = new Intent(MembershipRegisterDetailActivity.this, MembershipRegisterActivity.class);
                        startActivity(intent);
                        // Called right after startActivity so the custom slide animation replaces
                        // the default transition for this launch.
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }else {
                        Toast.makeText(MembershipRegisterDetailActivity.this, "서버 접속에 문제가 있습니다.", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is dismissed after any response. On an error status or onFailure
                    // it is dismissed and a toast is shown.
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                    Toast.makeText(MembershipRegisterDetailActivity.this, "서버 접속에 문제가 있습니다.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                //네트워크 통신 자체에서 실패한 경우
                mProgressDialog.dismiss();
                Toast.makeText(MembershipRegisterDetailActivity.this, "서버 접속에 문제가 있습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors updateMembershipApprove, with the same dialog and toast handling on every path, but
     * sends the reason along with the email and opens MembershipFinishActivity when the result is
     * "YES".
     */
    private void updateMembershipReject(String reason, String email){
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        PawInHandInterface service = ServiceGenerator.createRestService(
                PawInHandInterface.class, this
        );
        Call<ResultClass> call = service.updateMembershipReject(reason, email);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {
                    ResultClass rc = response.body();

                    String result = rc.getResult();
                    rc.getResultInfo();
                    // Same exact "YES" comparison as approve; a non-matching value leaves the user
                    // on this screen with a toast.
                    if(result.equals("YES")){
                        Intent intent = new Intent(MembershipRegisterDetailActivity.this, MembershipFinishActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }else {
                        Toast.makeText(MembershipRegisterDetailActivity.this, "서버 접속에 문제가 있습니다.", Toast.LENGTH_SHORT).show();
                    }
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                    Toast.makeText(MembershipRegisterDetailActivity.this, "서버 접속에 문제가 있습니다.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                //네트워크 통신 자체에서 실패한 경우
                mProgressDialog.dismiss();
                Toast.makeText(MembershipRegisterDetailActivity.this, "서버 접속에 문제가 있습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
