/*
 * Lists this account's "selling" payment records ten per page in a swipe-to-refresh RecyclerView,
 * reading the account email from shared preferences. The first page is requested when the view is
 * created, and later pages are requested when the adapter reports that the bottom was reached. A
 * pull-to-refresh, or an OK result from the detail screen, empties the list and starts over from
 * page one. All loading passes through getUserPurchase, which cancels the previous request, keeps
 * the new one in currentCall, and applies only that call's reply. The static isLoading and
 * isLastpage flags allow one scroll load at a time and stop loading after the last page.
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

public class FragmentGoodsInfo extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RequestManager mGlideRequestManager;


    private View view = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView selling_recycler_view;
    private PurchaseListAdapter selling_recycler_adapter;
    List<Payment> selling_ArrayList;
    private RecyclerView.LayoutManager layoutManager;

    private String email;

    private int pageNum = 1;
    /**
     * This is the only request whose reply may change the list or the spinner; getUserPurchase
     * replaces it on every new request.
     */
    private Call<List<Payment>> currentCall;
    private static final int VERTICAL_ITEM_SPACE = 25;
    /**
     * These flags are static, so every instance of this class shares them; onCreateView resets
     * them before the first load.
     */
    public static boolean isLoading;
    public static boolean isLastpage;

    public FragmentGoodsInfo() {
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

                // Request code 1 is the one onActivityResult answers with a reload.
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
                // isLoading is raised before the request, so repeated bottom-reached events during
                // a load are dropped. isLastpage stops paging after a short page or a failure.
                if(!isLoading && !isLastpage){
                    isLoading = true;
                    getUserPurchase();
                }
            }
        });


        // This resets paging in case the static flags still hold values from an earlier instance;
        // a leftover isLastpage of true would block every later scroll load.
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
        // isLoading is true here so that scrolling cannot start a second load while page one
        // reloads; only a successful reply clears it.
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
        // The new call is built before the old one is cancelled, so pageNum has already advanced
        // (page 1 gives offset 0, page 3 gives offset 20 and leaves pageNum at 4). Cancelling the
        // previous call keeps a page asked for before a refresh from being added to the reset
        // list.
        if (currentCall != null) {
            currentCall.cancel();
        }
        currentCall = list;
        list.enqueue(new Callback<List<Payment>>() {
            @Override
            public void onResponse(Call<List<Payment>> call, Response<List<Payment>> response) {
                // Both checks keep replies to replaced calls away from the list and the spinner.
                if (call.isCanceled() || call != currentCall) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    List<Payment> payments = response.body();
                    // A page of fewer than 10 rows marks the end. With exactly 10 rows, one more
                    // request is made, and an empty reply then sets isLastpage.
                    if(payments.size() < 10){
                        isLastpage = true;
                    }
                    selling_ArrayList.addAll(payments);
                    selling_recycler_adapter.notifyDataSetChanged();
                    // Only a successful response clears isLoading.
                    isLoading = false;


                }
            }

            @Override
            public void onFailure(Call<List<Payment>> call, Throwable t) {
                // Retrofit reports a cancelled call through onFailure. Without this guard, each
                // refresh that cancels a pending call would reach the lines below and set
                // isLastpage, stopping all further paging.
                if (call.isCanceled() || call != currentCall) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLastpage = true;

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // startActivityForResult를 통해 넘어온 결과의 resultCode 확인
        if (resultCode == Activity.RESULT_OK) {

            // This is the reply to the item click's request code 1. On OK, the list reloads from
            // page one with the same steps as onRefresh.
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
