/*
 * Admin screen that fetches all medical check records from the server with Retrofit and shows them
 * in a vertical RecyclerView, with a back button and pull-to-refresh. onCreate wires the views and
 * starts the first request, and onRefresh empties the list and repeats the same request. Each
 * successful non-empty response replaces the contents of the list the adapter shares, then redraws
 * it.
 */
package lost.animal.membership.admin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.main.R;
import lost.animal.membership.medical.MedicalCheck;
import lost.animal.membership.medical.adapter.MedicalHistoryListAdapter;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicalCheckAdminActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView back_btn;
    private RequestManager mGlideRequestManager;
    private RecyclerView my_recycler_view;
    private MedicalHistoryListAdapter recycler_adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int pageNum = 1;

    public static boolean isLoading = false;
    public static boolean isLastpage = false;

    private MedicalCheck medicalCheck;

    /**
     * Created here and handed to MedicalHistoryListAdapter, so changes to it appear once the
     * adapter is notified.
     */
    ArrayList<MedicalCheck> medicalCheck_ArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_check_admin);

        back_btn = (ImageView) findViewById(R.id.medical_admin_back_btn);
        back_btn.setOnClickListener(this);

        //리퀘스트 매니저 초기 설정을 해준다
        mGlideRequestManager = Glide.with(this);

        getSharedPreferences("account",
                Context.MODE_PRIVATE);
        medicalCheck_ArrayList = new ArrayList<>();

        my_recycler_view = (RecyclerView) findViewById(R.id.medical_admin_recyclerview);
        my_recycler_view.setHasFixedSize(true); //사이즈를 고정시킴으로써 자원의 낭비를 줄임
        recycler_adapter = new MedicalHistoryListAdapter(this, medicalCheck_ArrayList, mGlideRequestManager);
        my_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(25)); //카드뷰 상하간 간격 설정
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(recycler_adapter);

        mSwipeRefreshLayout = findViewById(R.id.medical_admin_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        getMedicalCheck();


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.medical_admin_back_btn) {
            finish();
        }
    }

    /*의료검진결과 조회*/
    public void getMedicalCheck() {
        // A new REST service is built on every call, with this activity as its Context.
        PawInHandInterface retrofitService = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        Call<List<MedicalCheck>> call = retrofitService.getMedicalChecks();

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks back on the main thread, so the views can be touched directly.
        call.enqueue(new Callback<List<MedicalCheck>>() {
            @Override
            public void onResponse(Call<List<MedicalCheck>> call, Response<List<MedicalCheck>> response) {
                List<MedicalCheck> list = response.body();

                // The spinner stops for any HTTP response, including error statuses where body()
                // is null.
                mSwipeRefreshLayout.setRefreshing(false);

                // A null or empty body leaves the list as it was; right after onRefresh, that
                // means it stays empty.
                if (list != null) {
                    if (list.size() != 0) {
                        // Cleared again here so that a reply replaces the rows rather than being
                        // appended to them.
                        medicalCheck_ArrayList.clear();
                        for (MedicalCheck medicalCheck : list) {

                            medicalCheck_ArrayList.add(medicalCheck);
                        }
                        recycler_adapter.notifyDataSetChanged();


                    }
                }
            }

            @Override
            public void onFailure(Call<List<MedicalCheck>> call, Throwable t) {
                // On failure the spinner is stopped and a message shown; rows already shown stay.
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(MedicalCheckAdminActivity.this, "서버연결 실패", Toast.LENGTH_SHORT).show();
            }

        });

    }


    @Override
    public void onRefresh() {
        // Clearing and notifying first blanks the screen while the new request is in flight.
        medicalCheck_ArrayList.clear();
        recycler_adapter.notifyDataSetChanged();

        getMedicalCheck();
    }
}
