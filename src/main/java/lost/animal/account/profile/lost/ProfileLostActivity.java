/*
 * Shows a grid of lost-animal reports for the nickname in the launching intent, fetched from the
 * REST service ten at a time. getUserLostInfo asks for the next page and appends the reply to
 * lost_ArrayList, the same list the adapter reads. The scroll listener requests more once the last
 * cell is visible, gated by isLoading and isLastpage. Tapping a cell opens the detail screen, and
 * an OK result from it clears the list and reloads from page one.
 */
package lost.animal.account.profile.lost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileLostActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back_button;

    private String nickname;
    private GridView gridView;
    private ProfileLostAnimalAdapter adapter;
    private int pageNum;
    private ArrayList<LostAnimalInfo> lost_ArrayList;
    private RequestManager mGlideRequestManager;
    /**
     * Latest request; callbacks from any other call are dropped, so replies to pages fetched
     * before a reload never reach the cleared list.
     */
    private Call<List<LostAnimalInfo>> pendingCall;

    /**
     * Set by the scroll listener before a request and cleared only by a successful reply, so
     * scrolling starts one fetch at a time.
     */
    public boolean isLoading = false;
    public boolean isLastpage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_lost);

        mGlideRequestManager = Glide.with(this);
        nickname = getIntent().getStringExtra("nickname");

        back_button = (ImageView) findViewById(R.id.profile_lost_back_btn);
        back_button.setOnClickListener(this);

        lost_ArrayList = new ArrayList<>();

        gridView = findViewById(R.id.profile_lost_gridview);

        adapter = new ProfileLostAnimalAdapter(ProfileLostActivity.this, lost_ArrayList, mGlideRequestManager);
        gridView.setAdapter(adapter);

        gridView.setOnScrollListener(listViewOnScrollListener);
        gridView.setOnItemClickListener(listViewOnItemClickListener);

        this.pageNum = 1;
        this.isLoading = false;
        this.isLastpage = false;

        getUserLostInfo();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_lost_back_btn :
                finish();
                break;
        }
    }


    /**
     * The offset is (pageNum - 1) * 10 taken before the post-increment: with pageNum 1 it asks for
     * offset 0 and leaves pageNum at 2, so the next call asks for offset 10.
     */
    private void getUserLostInfo() {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        // Pages of 10 items; the offset is derived from the current page number
        final Call<List<LostAnimalInfo>> callRetrofit = pawInHandInterface.getUserLostList(nickname, (pageNum++ - 1) * 10, 10);
        pendingCall = callRetrofit;
        callRetrofit.enqueue(new Callback<List<LostAnimalInfo>>() {
            @Override
            public void onResponse(Call<List<LostAnimalInfo>> call, Response<List<LostAnimalInfo>> response) {
                if (callRetrofit != pendingCall) return;
                if (response.isSuccessful()) {
                    List<LostAnimalInfo> arr = response.body();
                    // A short reply, including an empty list, marks the end; exactly 10 items
                    // keeps paging open.
                    if (arr.size() < 10) isLastpage = true;
                    lost_ArrayList.addAll(arr);
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<LostAnimalInfo>> call, Throwable t) {
                if (callRetrofit != pendingCall) return;
                // isLoading is left as it was, so after a failure scrolling requests nothing more
                // until onActivityResult resets both flags.
                isLastpage = true;
            }
        });
    }


    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }


        @Override
        public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // count is the index the first visible cell reaches when the last cell is on screen:
            // with 10 items and 6 visible it is 4, so showing items 4 to 9 loads the next page.
            int count = totalItemCount - visibleItemCount;
            // totalItemCount != 0 keeps the empty grid from starting a second request during the
            // first load, when isLoading is still false.
            if (firstVisibleItem >= count && totalItemCount != 0 && !isLoading && !isLastpage) {

                isLoading = true;

                getUserLostInfo();
            }
        }
    };


    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LostAnimalInfo lostanimalinfo ;

            lostanimalinfo = (LostAnimalInfo) adapter.getItem(position);

            Intent intent = new Intent(ProfileLostActivity.this, LostAnimalDetailActivity.class);

            intent.putExtra("lostanimal", (LostAnimalInfo) lostanimalinfo);
            startActivityForResult(intent, 2);
        }
    };



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent pdata) {
        // Request code 2 matches the detail launch; isLoading is set true so the scroll listener
        // stays idle until the first page of the reload arrives.
        if (RESULT_OK == resultCode && 2 == requestCode) {
            pageNum = 1;
            isLoading = true;
            isLastpage = false;
            lost_ArrayList.clear();
            adapter.notifyDataSetChanged();

            getUserLostInfo();
        }
    }
}
