/*
 * Shows this account's "selling" payment records in a swipe-to-refresh RecyclerView, ten at a
 * time, using the email saved in shared preferences. onCreateView builds the list and asks for the
 * first page, and the adapter's bottom-reached callback asks for later pages. A pull-to-refresh,
 * or an OK result from the detail screen, empties the list and starts again from page one. Every
 * request goes through getUserPurchase, which advances pageNum and stores the call in pendingCall
 * so that replies to older requests are ignored.
 */
package lost.animal.goods.detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.main.R;
import lost.animal.payments.object.Payment;
import lost.animal.payments.purchase.PurchaseDetailActivity;
import lost.animal.payments.purchase.PurchaseListAdapter;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentGoodsBasicInfo extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RequestManager mGlideRequestManager;


    private View view = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView selling_recycler_view;
    private PurchaseListAdapter selling_recycler_adapter;
    List<Payment> selling_ArrayList;
    private RecyclerView.LayoutManager layoutManager;

    private String email;

    private int pageNum = 1;
    private static final int VERTICAL_ITEM_SPACE = 25;
    /**
     * These flags are static, so every instance of this fragment class shares them; onCreateView
     * resets both.
     */
    public static boolean isLoading;
    public static boolean isLastpage;
    /**
     * This is the latest request. Callbacks for any other call return at once, so a page that was
     * in flight before a refresh is not added to the reset list, even though that older call is
     * not cancelled.
     */
    private Call<List<Payment>> pendingCall;

    public FragmentGoodsBasicInfo() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_selling, container, false);

        // glide
        mGlideRequestManager = Glide.with(this);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("account", Context.MODE_PRIVATE);
        // 저장된 값이 없으면 ""를 반환
        email = sharedPreferences.getString("email", "");


        mSwipeRefreshLayout = view.findViewById(R.id.selling_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        selling_recycler_view = (RecyclerView) view.findViewById(R.id.selling_recycler_view);
        selling_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        selling_recycler_view.setLayoutManager(layoutManager);

        selling_ArrayList = new ArrayList<>();

        selling_recycler_adapter = new PurchaseListAdapter(getActivity(), selling_ArrayList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                intent.putExtra("purchase", selling_ArrayList.get(position));
                intent.putExtra("type", "selling");

                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClicked(int position) {
            }
        });

        selling_recycler_view.setAdapter(selling_recycler_adapter);
        selling_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        selling_recycler_adapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // isLoading is set before the request, so further bottom-reached events are
                // ignored until a reply arrives. isLastpage blocks loading once a short or failed
                // page has been seen.
                if(!isLoading && !isLastpage){
                    isLoading = true;
                    getUserPurchase();
                }
            }
        });


        // This resets paging in case the static flags still hold values from an earlier instance;
        // a stale isLastpage of true would otherwise block every scroll load.
        pageNum = 1;
        isLoading = false;
        isLastpage = false;
        getUserPurchase();

        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // isLoading is set to true, not false, so scrolling cannot start a second load while page
        // one reloads. Clearing the list and notifying the adapter before the request means the
        // new first page does not land after the old rows.
        isLoading = true;
        isLastpage = false;
        selling_ArrayList.clear();
        selling_recycler_adapter.notifyDataSetChanged();

        getUserPurchase();

    }


    private void getUserPurchase() {

        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());

        // requests the current page of 10 items, then advances to the next page
        Call<List<Payment>> list = pawInHandInterface.getPaymentList("selling", email, 10*(pageNum++ - 1), 10);
        // The offset above is read before pageNum is incremented, so pageNum 1 gives offset 0, and
        // pageNum 3 gives offset 20 and leaves pageNum at 4.
        pendingCall = list;
        list.enqueue(new Callback<List<Payment>>() {
            @Override
            public void onResponse(Call<List<Payment>> call, Response<List<Payment>> response) {
                if (call != pendingCall) return;
                // The refresh spinner stops for any reply to the current call, whether or not the
                // request succeeded.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    List<Payment> payments = response.body();
                    // A page of fewer than 10 rows marks the end. A page of exactly 10 leaves
                    // isLastpage false, so the next bottom-reached event asks for one more page,
                    // which may come back empty and set the flag then.
                    if(payments.size() < 10){
                        isLastpage = true;
                    }
                    selling_ArrayList.addAll(payments);
                    selling_recycler_adapter.notifyDataSetChanged();
                    isLoading = false;


                }
            }

            @Override
            public void onFailure(Call<List<Payment>> call, Throwable t) {
                if (call != pendingCall) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // A transport failure marks the list as finished, so scrolling requests nothing
                // more until a refresh or reload resets isLastpage.
                isLastpage = true;

            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // startActivityForResult를 통해 넘어온 결과의 resultCode 확인
        if (resultCode == Activity.RESULT_OK) {

            // Request code 1 comes from the item click. An OK result reloads the list from page
            // one with the same steps as onRefresh.
            if (requestCode == 1) {
                pageNum = 1;
                isLoading = true;
                isLastpage = false;
                selling_ArrayList.clear();
                selling_recycler_adapter.notifyDataSetChanged();
                getUserPurchase();
            }
        }
    }

}
