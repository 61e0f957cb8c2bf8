/*
 * Loads notices page by page as the list scrolls to its end. The scroll listener calls
 * getNoticeList, which asks the server for the next 20 and appends them. onCreate never requests a
 * page itself; the loading footer keeps the item count above zero, so the scroll callback can
 * start the first load. isLoading lets only one request run at a time. isLastpage, once set by a
 * short page or an error, stops loading and hides the footer for good.
 */
package lost.animal.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;
import lost.animal.webview.MyWebViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The service's notices, 20 a page, newest first as the server sends them; a tap opens the
 * notice's page.
 */
public class NoticeListActivity extends Activity {

    private ListView notice_ListView;
    private ArrayList<Notice> notice_ArrayList;
    private NoticeListAdapter notice_ListAdapter;

    private ImageView back_Btn;
    private ImageView home_Btn;
    private BackAndHomeClickListenerSetter backAndHome;
    private LinearLayout loadingLayout;

    /**
     * The next page to ask for, counting from 1. It advances when a request is sent, not when it
     * succeeds.
     */
    private int pageNum = 1;
    /**
     * True while a request is out, so further scroll events don't start another.
     */
    private boolean isLoading;
    private boolean isLastpage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        back_Btn = (ImageView) findViewById(R.id.notice_back_btn);
        home_Btn = (ImageView) findViewById(R.id.notice_home_btn);
        backAndHome = new BackAndHomeClickListenerSetter(NoticeListActivity.this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        notice_ListView = (ListView) findViewById(R.id.notice_listview);
        notice_ArrayList = new ArrayList<Notice>();
        notice_ListAdapter = new NoticeListAdapter(NoticeListActivity.this, R.layout.notice_listrow, notice_ArrayList);

        // The footer is added before setAdapter and counts as one extra row after the notices.
        loadingLayout = (LinearLayout) View.inflate(NoticeListActivity.this, R.layout.loading, null);
        loadingLayout.setOnClickListener(null);
        notice_ListView.addFooterView(loadingLayout);
        notice_ListView.setAdapter(notice_ListAdapter);
        notice_ListView.setOnScrollListener(listViewOnScrollListener);
        notice_ListView.setOnItemClickListener(listViewOnItemClickListener);
    }

    private void getNoticeList() {
        PawInHandInterface pawInHand = ServiceGenerator.createRestService(PawInHandInterface.class, NoticeListActivity.this);
        // The offset is (page - 1) * 20 and the limit is 20. Example: pageNum 1 requests offset 0
        // and becomes 2; page 3 requests offset 40.
        pawInHand.getNoticeList((pageNum++ - 1) * 20, 20).enqueue(new Callback<List<Notice>>() {
            @Override
            public void onResponse(Call<List<Notice>> call, Response<List<Notice>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<Notice> notice_array = response.body();
                    // A page shorter than 20 is the last. If the final page holds exactly 20, one
                    // more request returns fewer, possibly none, and ends paging then.
                    if (notice_array.size() < 20) {
                        isLastpage = true;
                        loadingLayout.setVisibility(View.GONE);
                    }
                    notice_ArrayList.addAll(notice_array);
                    notice_ListAdapter.notifyDataSetChanged();
                    // Cleared only after the rows are added, so the next scroll event sees the
                    // longer list.
                    isLoading = false;
                } else {
                    // An error status or an empty body ends paging like a network failure does,
                    // but without the toast.
                    stopLoading();
                }
            }

            @Override
            public void onFailure(Call<List<Notice>> call, Throwable t) {
                stopLoading();
                Toast.makeText(NoticeListActivity.this, "공지사항을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Once this runs, nothing restarts loading on this screen: only onScroll starts requests, and
     * it checks isLastpage.
     */
    private void stopLoading() {
        isLastpage = true;
        isLoading = false;
        loadingLayout.setVisibility(View.GONE);
    }

    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The end is reached when the last visible position meets the total, and the total
            // includes the footer. Example: 20 notices plus the footer make 21 items, so showing 9
            // items from position 12 gives 12 + 9 = 21 and loads the next page.
            if ((firstVisibleItem + visibleItemCount) >= totalItemCount && totalItemCount != 0) {
                if (!isLoading && !isLastpage) {
                    isLoading = true;
                    getNoticeList();
                }
            }
        }
    };

    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // Positions at or past the notice count belong to the footer, which opens nothing.
            if (position >= notice_ArrayList.size()) {
                return;
            }
            Notice item = notice_ArrayList.get(position);
            // A notice without a link opens nothing.
            if (item.getUrl() == null || item.getUrl().equals("")) {
                return;
            }
            Intent intent = new Intent(NoticeListActivity.this, MyWebViewActivity.class);
            intent.putExtra("url", item.getUrl());
            // If a web view screen is already in the task, the screens above it are closed before
            // the page is shown.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    };
}
