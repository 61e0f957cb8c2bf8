/*
 * Runs the goods shop screen: a RecyclerView of Goods loaded ten at a time from the REST service,
 * with pull-to-refresh and a tap that opens the detail screen. The activity owns goods_ArrayList
 * and hands the same list to GoodsListAdapter, and getGoodsList appends each response page to it
 * and then notifies. The adapter's bottom-reached callback drives paging, gated by isLoading and
 * isLastpage, while onRefresh resets the page counter and clears the list. currentCall marks the
 * newest request, and responses from any other call are dropped.
 */
package lost.animal.goods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.goods.detail.GoodsDetailActivity;
import lost.animal.goods.object.Goods;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsShopActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    List<Goods> goods_ArrayList;

    private RecyclerView goods_recycler_view;
    private GoodsListAdapter goods_recycler_adapter;
    private RecyclerView.LayoutManager layoutManager;

    private RequestManager mGlideRequestManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 1-based number of the next page to request; getGoodsList reads it and then advances it.
     */
    private int pageNum = 1;

    /**
     * The most recent request; callbacks compare against it to tell current answers from stale
     * ones.
     */
    private Call<List<Goods>> currentCall;

    private String email;

    /**
     * Static, so these flags outlive this activity instance; onCreate resets both before its first
     * load.
     */
    public static boolean isLoading = false;
    public static boolean isLastpage = false;

    private static final int VERTICAL_ITEM_SPACE = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_shop);

        mGlideRequestManager = Glide.with(this);

        final SharedPreferences sp = getSharedPreferences("account", Context.MODE_PRIVATE);
        email = sp.getString("email", "");

        mSwipeRefreshLayout = findViewById(R.id.goods_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        goods_recycler_view = (RecyclerView)findViewById(R.id.goods_recycler_view);
        goods_recycler_view.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);

        goods_recycler_view.setLayoutManager(layoutManager);

        goods_ArrayList = new ArrayList<>();

        goods_recycler_adapter = new GoodsListAdapter(this, goods_ArrayList, mGlideRequestManager, new ClickListener(){

            @Override
            public void onPositionClicked(int position) {
                //start Activity
                Intent i = new Intent(GoodsShopActivity.this, GoodsDetailActivity.class);
                // Passes the tapped item as a serializable extra under "goods", the key
                // GoodsDetailActivity reads.
                i.putExtra("goods", goods_ArrayList.get(position));
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongClicked(int position) {

            }

        });

        goods_recycler_view.setAdapter(goods_recycler_adapter);
        goods_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        goods_recycler_adapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // The flags are checked and isLoading is set before the request, so repeated binds
                // of the last row while a page is in flight, or after the last page, start no new
                // request.
                if(!isLoading && !isLastpage) {
                    isLoading = true;
                    getGoodsList();
                }
            }
        });

        pageNum = 1;
        isLoading = false;
        isLastpage = false;
        getGoodsList();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // isLoading is set to true, so bottom-reached calls are ignored until the new first page
        // arrives.
        isLoading = true;
        isLastpage = false;

        // Clearing and notifying empties the view at once; the adapter sees the change because it
        // holds this same list.
        goods_ArrayList.clear();
        goods_recycler_adapter.notifyDataSetChanged();
        getGoodsList();
    }

    private void getGoodsList(){
        //server
        int start = (pageNum++ - 1) * 10;
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class,this);
        Call<List<Goods>> goodsCall = service.getGoodsList("전체", start, 10);
        currentCall = goodsCall;
        goodsCall.enqueue(new Callback<List<Goods>>() {
            @Override
            public void onResponse(Call<List<Goods>> call, Response<List<Goods>> response) {
                // After a refresh an older request may still answer; comparing with currentCall
                // drops it so a stale page is not appended to the new list.
                if (call != currentCall) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);

                if(response.isSuccessful()){
                    List<Goods> temp = response.body();
                    // A short page, for example 7 items for a limit of 10, means the server has
                    // nothing more, so later bottom-reached calls are ignored until a refresh.
                    if(temp.size() < 10){
                        isLastpage = true;
                    }
                    goods_ArrayList.addAll(temp);
                    goods_recycler_adapter.notifyDataSetChanged();
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Goods>> call, Throwable t) {
                if (call != currentCall) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed request also stops paging until onRefresh resets isLastpage.
                isLastpage = true;
            }
        });
    }
}
