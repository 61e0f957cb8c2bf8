/*
 * Loads the signed-in user's medical-check records from the server and lists them, or shows a
 * guide panel when the server returns an empty list. onCreateView reads the email from the
 * "account" preferences, builds the adapter over medicalCheck_ArrayList and starts the first
 * request. Pull-to-refresh empties the list and repeats the request. The adapter and the Retrofit
 * callback share that one ArrayList, which the callback refills in place before calling
 * notifyDataSetChanged.
 */
package lost.animal.membership.medical.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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

import static android.content.Context.MODE_PRIVATE;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentMedicalCheckHistory extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read once in onCreateView from the "account" preferences and sent unchanged as the query
     * key.
     */
    private String email;
    private String nickname;
    private RecyclerView my_recycler_view;
    private MedicalHistoryListAdapter recycler_adapter;
    private RequestManager mGlideRequestManager;
    private LinearLayout guide_text;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MedicalCheck medicalCheck;
    /**
     * The same instance is handed to the adapter, so it must be changed in place rather than
     * replaced.
     */
    ArrayList<MedicalCheck> medicalCheck_ArrayList;

    public FragmentMedicalCheckHistory() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_medical_check_history, container, false);
        mGlideRequestManager = Glide.with(this);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("account", MODE_PRIVATE);
        email = sharedPreferences.getString("email", "");
        medicalCheck_ArrayList = new ArrayList<>();
        my_recycler_view = (RecyclerView) view.findViewById(R.id.medical_result_recyclerview);
        my_recycler_view.setHasFixedSize(true);
        guide_text = (LinearLayout) view.findViewById(R.id.guide_Linear);
        recycler_adapter = new MedicalHistoryListAdapter(this.getActivity(), medicalCheck_ArrayList, mGlideRequestManager);
        // 25 is the vertical spacing passed to the decoration between rows.
        my_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(25));
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(recycler_adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.history_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The first load runs as soon as the view exists, and the callback stops the refresh
        // spinner when it finishes.
        getMedicalCheck();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    public void getMedicalCheck(){
        final PawInHandInterface request = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());
        Call<List<MedicalCheck>> call = request.getMedicalCheckByEmail(email);
        call.enqueue(new Callback<List<MedicalCheck>>() {
            @Override
            public void onResponse(Call<List<MedicalCheck>> call, Response<List<MedicalCheck>> response) {
                // body() is null for a non-2xx response, in which case only the spinner stops and
                // the list keeps its contents.
                List<MedicalCheck> medical_list = response.body();
                mSwipeRefreshLayout.setRefreshing(false);
                if (medical_list != null) {
                    // An empty result hides the list and shows the guide panel; a non-empty one
                    // does the reverse.
                    if (medical_list.size() != 0) {
                        // Clearing first keeps repeated loads from adding the same records twice.
                        medicalCheck_ArrayList.clear();
                        for (MedicalCheck medicalCheck : medical_list) {
                            medicalCheck_ArrayList.add(medicalCheck);
                        }
                        recycler_adapter.notifyDataSetChanged();
                        my_recycler_view.setVisibility(View.VISIBLE);
                        guide_text.setVisibility(View.GONE);
                    } else {
                        my_recycler_view.setVisibility(View.GONE);
                        guide_text.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<MedicalCheck>> call, Throwable t) {
                // On failure the list keeps its current contents, which are empty after a refresh,
                // and a message says why.
                mSwipeRefreshLayout.setRefreshing(false);
                // The callback can run after the fragment is detached, when getActivity returns
                // null.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "서버연결 실패", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Emptying the list first makes the old rows disappear while the new request is in flight.
        medicalCheck_ArrayList.clear();
        recycler_adapter.notifyDataSetChanged();
        getMedicalCheck();
    }
}
