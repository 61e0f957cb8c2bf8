/*
 * Admin screen that fetches benefit request answers from the server and lists them in a vertical
 * RecyclerView with pull-to-refresh. onCreate builds the list and adapter and makes the first
 * request, and onRefresh clears the rows and asks again. A successful non-empty reply replaces the
 * shared list's contents before the adapter redraws. A failure only stops the spinner and shows no
 * message.
 */
package lost.animal.membership.admin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.main.R;
import lost.animal.membership.benefit.adapter.BenefitHistoryListAdapter;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.BenefitAnswer;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipBenefitAdminActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView back_btn;
    private RequestManager mGlideRequestManager;
    private RecyclerView my_recycler_view;
    private BenefitHistoryListAdapter recycler_adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int pageNum = 1;

    public static boolean isLoading = false;
    public static boolean isLastpage = false;

    private BenefitAnswer benefitAnswer;

    /**
     * Shared with BenefitHistoryListAdapter; it holds only what the latest non-empty reply
     * returned.
     */
    ArrayList<BenefitAnswer> benefitAnswer_ArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_benefit_admin);

        //리퀘스트 매니저 초기 설정을 해준다
        mGlideRequestManager = Glide.with(this);

        getSharedPreferences("account",
                Context.MODE_PRIVATE);
        benefitAnswer_ArrayList = new ArrayList<>();

        my_recycler_view = (RecyclerView) findViewById(R.id.benefit_admin_recyclerview);
        my_recycler_view.setHasFixedSize(true); //사이즈를 고정시킴으로써 자원의 낭비를 줄임
        // The adapter receives the list before any data arrives, so the first draw shows no rows.
        recycler_adapter = new BenefitHistoryListAdapter(this, benefitAnswer_ArrayList, mGlideRequestManager);
        my_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(25)); //카드뷰 상하간 간격 설정
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(recycler_adapter);

        mSwipeRefreshLayout = findViewById(R.id.benefit_admin_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        getbenefits();

    }

    /*혜텍 신청내역 조회하는 메소드*/
    public void getbenefits() {
        // A fresh service instance is created for each request, with this activity as its Context.
        PawInHandInterface retrofitService = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        Call<List<BenefitAnswer>> call = retrofitService.getBenefitAnswers();

        call.enqueue(new Callback<List<BenefitAnswer>>() {
            @Override
            public void onResponse(Call<List<BenefitAnswer>> call, Response<List<BenefitAnswer>> response) {
                List<BenefitAnswer> list = response.body();

                // Stopped for every HTTP response, successful or not, before the body is examined.
                mSwipeRefreshLayout.setRefreshing(false);

                // A null body (for example on an error status) or an empty one leaves the rows
                // untouched.
                if (list != null) {
                    if (list.size() != 0) {
                        benefitAnswer_ArrayList.clear();
                        for (BenefitAnswer benefitAnswer : list) {

                            benefitAnswer_ArrayList.add(benefitAnswer);
                        }
                        recycler_adapter.notifyDataSetChanged();


                    }
                }
            }

            @Override
            public void onFailure(Call<List<BenefitAnswer>> call, Throwable t) {
                // Rows already listed stay as they are, and the user sees nothing but the spinner
                // stopping.
                mSwipeRefreshLayout.setRefreshing(false);
            }

        });
    }


    @Override
    public void onRefresh() {
        // The rows are cleared before the reply arrives, so an empty or failed reply leaves the
        // screen blank.
        benefitAnswer_ArrayList.clear();
        recycler_adapter.notifyDataSetChanged();

        getbenefits();
    }


    @Override
    public void onClick(View v) {

    }
}
