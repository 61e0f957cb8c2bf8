/*
 * Lists the user's selling payments 10 at a time and loads the next page when the bottom of the
 * list is reached. Pull-to-refresh and an OK result from the detail screen clear the list and
 * restart at page 1. Each request records the refreshGeneration it was sent in. Replies are
 * dropped once a reset has raised that counter, but all replies from the current generation are
 * appended.
 */
package lost.animal.payments.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class FragmentSelling extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final int VERTICAL_ITEM_SPACE = 25; // 카드 아이템 스페이스 값

    private View view = null;
    private RequestManager mGlideRequestManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView selling_recycler_view;
    private PurchaseListAdapter selling_recycler_adapter;
    private RecyclerView.LayoutManager layoutManager;

    private String email;

    List<Payment> selling_ArrayList;


    /**
     * 1-based page number; it grows when each request is sent.
     */
    private int pageNum = 1;
    /**
     * Raised only by the two reset paths, so next-page replies within one generation are all
     * accepted, unlike a per-request counter.
     */
    private int refreshGeneration = 0;

    /**
     * Static, so every FragmentSelling instance shares them; FragmentPurchase has its own pair.
     */
    public static boolean isLoading;
    public static boolean isLastpage;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.fragment_selling, container, false);
        mGlideRequestManager = Glide.with(this);
        // Gives an empty string when the account preferences hold no email.
        email = getActivity().getSharedPreferences("account", Context.MODE_PRIVATE).getString("email", "");


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.selling_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        selling_recycler_view = (RecyclerView) view.findViewById(R.id.selling_recycler_view);
        selling_recycler_view.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        selling_recycler_view.setLayoutManager((LinearLayoutManager) layoutManager);

        selling_ArrayList = new ArrayList<>();
        selling_recycler_adapter = new PurchaseListAdapter(getActivity(), selling_ArrayList, mGlideRequestManager, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {

                Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                intent.putExtra("purchase", selling_ArrayList.get(position));
                intent.putExtra("type", "selling");
                // Request code 1 is the one onActivityResult checks before reloading.
                startActivityForResult(intent,1);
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
                // Sets the flag before loading so repeated bottom callbacks start no parallel
                // request; only a successful reply clears it.
                if( isLoading == false && isLastpage == false) {
                    isLoading = true;
                    getUserPurchase();
                }
            }
        });


        pageNum = 1;
        isLoading = false;
        isLastpage = false;

        getUserPurchase();

        return view;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
    }

    @Override
    public void onRefresh() {

        // Raised before the list is cleared, so replies to earlier requests are dropped when they
        // arrive.
        refreshGeneration++;
        pageNum = 1;
        isLoading = true;
        isLastpage = false;
        selling_ArrayList.clear();
        selling_recycler_adapter.notifyDataSetChanged();

        getUserPurchase();


    }



    private void getUserPurchase() {

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, getActivity());

        // The third argument is (pageNum - 1) * 10, so page 2 sends 10 and the fourth argument
        // asks for 10.
        Call<List<Payment>> call = service.getPaymentList("selling",email, (pageNum - 1) * 10, 10);

        pageNum++;

        // Captured when the request is sent and compared when it returns.
        final int generation = refreshGeneration;
        call.enqueue(new Callback<List<Payment>>() {
            @Override
            public void onResponse(Call<List<Payment>> call, Response<List<Payment>> response) {
                // Ignores replies from before the last reset; replies within the current
                // generation are appended in the order they arrive.
                if (generation != refreshGeneration) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    List<Payment> tempList = response.body();
                    // A page of fewer than 10 rows, such as 4, is taken as the last one.
                    if (tempList.size() < 10) {
                        isLastpage = true;
                    }

                    selling_ArrayList.addAll(tempList);
                    selling_recycler_adapter.notifyDataSetChanged();
                    isLoading = false;

                }

            }

            @Override
            public void onFailure(Call<List<Payment>> call, Throwable t) {
                if (generation != refreshGeneration) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // A failure stops further paging until a reset clears the flag.
                isLastpage = true;
            }
        });

    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();

        if (resultCode == activity.RESULT_OK && requestCode == 1) {
            // Raised here too, so a page still loading from before the detail screen cannot add
            // rows to the reloaded list.
            refreshGeneration++;
            pageNum = 1;
            isLoading = true;
            isLastpage = false;
            selling_ArrayList.clear();
            selling_recycler_adapter.notifyDataSetChanged();
            getUserPurchase();
        }

    }


}
