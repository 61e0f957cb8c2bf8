/*
 * Admin screen that requests registered memberships from the server ten at a time and shows them
 * in a vertical RecyclerView with pull-to-refresh and a back button. pageNum decides the offset
 * sent with each request and advances when the call is built. onRefresh resets it and the static
 * flags before fetching again. A successful non-empty reply replaces the shown rows rather than
 * adding to them.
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
import lost.animal.membership.admin.adapter.MembershipRegistListAdapter;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.Membership;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipRegisterActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView back_btn;
    private RequestManager mGlideRequestManager;
    private RecyclerView my_recycler_view;
    private MembershipRegistListAdapter recycler_adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 1-based page counter; getMembership reads it and then increments it.
     */
    private int pageNum = 1;

    /**
     * Static, so shared by every instance of this activity; onRefresh sets isLoading to true and
     * isLastpage to false.
     */
    public static boolean isLoading = false;
    public static boolean isLastpage = false;

    private Membership membership;

    ArrayList<Membership> membership_ArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_register);

        back_btn = (ImageView) findViewById(R.id.membership_register_back_btn);
        back_btn.setOnClickListener(this);

        //리퀘스트 매니저 초기 설정을 해준다
        mGlideRequestManager = Glide.with(this);

        getSharedPreferences("account",
                Context.MODE_PRIVATE);
        membership_ArrayList = new ArrayList<>();

        my_recycler_view = (RecyclerView) findViewById(R.id.membership_register_result_recyclerview);
        my_recycler_view.setHasFixedSize(true); //사이즈를 고정시킴으로써 자원의 낭비를 줄임
        recycler_adapter = new MembershipRegistListAdapter(this, membership_ArrayList, mGlideRequestManager);
        my_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(25)); //카드뷰 상하간 간격 설정
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(recycler_adapter);

        mSwipeRefreshLayout = findViewById(R.id.membership_register_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        getMembership();


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.membership_register_back_btn) {
            finish();
        }
    }

    /*멤버십등록정보조회*/
    public void getMembership() {
        PawInHandInterface retrofitService = 	ServiceGenerator.createRestService(PawInHandInterface.class, this);

        // The offset is (pageNum - 1) * 10 taken before the increment: pageNum 1 asks for offset 0
        // with limit 10 and leaves pageNum at 2, so a second call without a refresh asks for
        // offset 10.
        Call<List<Membership>> call = retrofitService.getMembershipRegisters((pageNum++ - 1) * 10, 10);

        call.enqueue(new Callback<List<Membership>>() {
            @Override
            public void onResponse(Call<List<Membership>> call, Response<List<Membership>> response) {
                List<Membership> list = response.body();

                mSwipeRefreshLayout.setRefreshing(false);

                // A null or empty page leaves the current rows; otherwise the page replaces them,
                // so at most one page of ten is shown at a time.
                if (list != null) {
                    if (list.size() != 0) {
                        membership_ArrayList.clear();
                        for (Membership membership : list) {

                            membership_ArrayList.add(membership);
                        }
                        recycler_adapter.notifyDataSetChanged();


                    }
                }
            }

            @Override
            public void onFailure(Call<List<Membership>> call, Throwable t) {
                // Only the spinner stops; pageNum has already advanced, so the next call asks for
                // the following page unless a refresh resets it.
                mSwipeRefreshLayout.setRefreshing(false);
            }

        });

    }


    @Override
    public void onRefresh() {
        // Resetting this before getMembership makes the refresh fetch offset 0 again.
        pageNum = 1;
        isLoading = true;
        isLastpage = false;
        // The rows are blanked first, so they stay empty if the reply is empty or fails.
        membership_ArrayList.clear();
        recycler_adapter.notifyDataSetChanged();

        getMembership();
    }
}
