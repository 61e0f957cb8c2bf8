/*
 * Lists reported stories ten at a time in a RecyclerView, with pull-to-refresh, more loading when
 * the adapter reports the bottom, and a detail screen for a tapped story. onCreate, onRefresh,
 * onActivityResult and the bottom-reached listener all go through getReportedStory, which sends
 * one page request and appends its rows to the list the adapter shares. A refresh, or a return
 * from the detail screen with RESULT_OK, clears the list and starts again at page 1. Only the
 * latest request's callback is applied, so a page still in flight from before a reset cannot land
 * in the cleared list.
 */
package lost.animal.report;

import android.content.Intent;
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
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ReportedStory;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActivity extends AppCompatActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

	private ImageView back_Btn;
	private SwipeRefreshLayout mSwipeRefreshLayout;	

	/**
	 * Glide manager tied to this activity's lifecycle and handed to the adapter for its image
	 * loads.
	 */
	private RequestManager mGlideRequestManager;
	private RecyclerView reported_story_recycler_view;
	private ReportAdapter reported_story_recycler_adapter;
	private RecyclerView.LayoutManager layoutManager;
	List<ReportedStory> reported_story_ArrayList;

	private String nickname;
	private int pageNum = 1;
	/**
	 * Most recently sent request; callbacks compare against it to drop replies from earlier calls.
	 */
	private Call<List<ReportedStory>> reportedCall;
	public static boolean isLoading ;
	public static boolean isLastpage ;

	private static final int VERTICAL_ITEM_SPACE = 25;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);

		mGlideRequestManager = Glide.with(this);

		nickname = getIntent().getStringExtra("nickname");

		back_Btn = (ImageView)findViewById(R.id.report_back_btn);
		back_Btn.setOnClickListener(this);

		mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.report_swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		reported_story_recycler_view = (RecyclerView) findViewById(R.id.report_story_recycler_view);
		// Declares that item changes don't change the RecyclerView's own size, so it can skip a
		// full relayout on updates.
		reported_story_recycler_view.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(ReportActivity.this);

		reported_story_recycler_view.setLayoutManager(layoutManager);

		reported_story_ArrayList = new ArrayList<ReportedStory>();
		reported_story_recycler_adapter = new ReportAdapter(ReportActivity.this, reported_story_ArrayList, mGlideRequestManager,new ClickListener() {
			@Override
			public void onPositionClicked(int position) {
				// Builds a Story from the reported row field by field; names differ between the
				// two types (user id goes to setId, story index to setIdx), and any field not
				// copied here reaches the detail screen with Story's default value.
				ReportedStory repeo = reported_story_ArrayList.get(position);

				Story storyRepeo = new Story();
				storyRepeo.setAdoption(repeo.getAdoption());
				storyRepeo.setClick_count(repeo.getStory_click_count());
				storyRepeo.setComment_count(repeo.getStory_comment_count());
				storyRepeo.setContents1(repeo.getStory_contents1());
				storyRepeo.setContents2(repeo.getStory_contents2());
				storyRepeo.setContents3(repeo.getStory_contents3());
				storyRepeo.setDate(repeo.getStory_date());
				storyRepeo.setFellow(repeo.getFellow());
				storyRepeo.setId(repeo.getUser_id());
				storyRepeo.setIdx(repeo.getStory_idx());
				storyRepeo.setImage1(repeo.getStory_image1());
				storyRepeo.setImage2(repeo.getStory_image2());
				storyRepeo.setImage3(repeo.getStory_image3());
				storyRepeo.setImage4(repeo.getStory_image4());
				storyRepeo.setImage5(repeo.getStory_image5());
				storyRepeo.setLike_count(repeo.getStory_like_count());
				storyRepeo.setLocation1(repeo.getLocation1());
				storyRepeo.setLocation2(repeo.getLocation2());
				storyRepeo.setPoint(repeo.getPoint());
				storyRepeo.setRef_animals(repeo.getRef_animal());
				storyRepeo.setRef_user_animal(repeo.getRef_user_animal());
				storyRepeo.setSpecies(repeo.getSpecies());
				storyRepeo.setStory_share_count(repeo.getStory_share_count());
				storyRepeo.setStory_warn_count(repeo.getStory_warn_count());
				storyRepeo.setTitle(repeo.getStory_title());
				storyRepeo.setType(repeo.getStory_type());
				storyRepeo.setUserDeviceNumber(repeo.getStory_device_number());
				storyRepeo.setUserImage(repeo.getUser_image());
				storyRepeo.setUserIntroduce(repeo.getUser_introduce());
				storyRepeo.setState(repeo.getState());


				Intent intent = new Intent(ReportActivity.this, StoryDetailActivity.class);
				intent.putExtra("story",storyRepeo);

				// Request code 2 is the one onActivityResult checks before reloading the list.
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.anim_slide_in_right ,R.anim.anim_slide_out_left);
			}

			@Override
			public void onLongClicked(int position) {
			}
		});

		reported_story_recycler_view.setAdapter(reported_story_recycler_adapter);
		reported_story_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
		reported_story_recycler_adapter.setOnBottomReachedListener(new OnBottomReachedListener() {
			@Override
			public void onBottomReached(int position) {
				// isLoading keeps repeat bottom events from sending overlapping requests, and
				// isLastpage stops them after a short page or a failure.
				if (isLoading == false && isLastpage == false) {
					isLoading = true;
					getReportedStory();
				}
			}
		});

		// Reset before the first load, since the static flags may hold values left by an earlier
		// instance.
		pageNum = 1;
		isLoading = false;
		isLastpage = false;
		getReportedStory();

	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.report_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		// isLoading is set, not cleared, so bottom-reached events during the reload are ignored
		// until its reply arrives.
		isLoading = true;
		isLastpage = false;

		// Clearing and notifying before the request empties the screen at once; the new page 1 is
		// appended when it arrives.
		reported_story_ArrayList.clear();
		reported_story_recycler_adapter.notifyDataSetChanged();

		getReportedStory();
	}

	private void getReportedStory(){
        PawInHandInterface pawInHand = ServiceGenerator.createRestService(PawInHandInterface.class,ReportActivity.this);
        // Offset is (page - 1) * 10 using the value before the increment: page 1 asks for rows 0-9
        // and leaves pageNum at 2, and page 2 then asks for rows 10-19.
        final Call<List<ReportedStory>> currentCall = pawInHand.getReportedStoryList((pageNum++ -1) * 10,10);
        reportedCall = currentCall;
        currentCall.enqueue(new Callback<List<ReportedStory>>() {
            @Override
            public void onResponse(Call<List<ReportedStory>> call, Response<List<ReportedStory>> response) {
                // Example: page 3 is in flight when the user refreshes; the refresh's call
                // replaces reportedCall, so when page 3 answers it is dropped here instead of
                // being appended after the new page 1.
                if (currentCall != reportedCall) return;
                // Stops the refresh spinner after every applied reply, including bottom-of-list
                // loads.
                mSwipeRefreshLayout.setRefreshing(false);
				
				// A non-successful reply only stops the spinner and leaves the list and flags as
				// they were.
				if (response.isSuccessful()){
					List<ReportedStory> reportedArray = response.body();
					
					// Fewer than 10 rows marks the last page; a final page of exactly 10 is
					// followed by one more request that returns none.
					if (reportedArray.size() < 10){
						isLastpage = true;
					}
					reported_story_ArrayList.addAll(reportedArray);
					reported_story_recycler_adapter.notifyDataSetChanged();

					isLoading = false;
				}
            }

            @Override
            public void onFailure(Call<List<ReportedStory>> call, Throwable t) {
                if (currentCall != reportedCall) return;
                mSwipeRefreshLayout.setRefreshing(false);
				// A failure marks the list as finished, so bottom-reached stops asking until a
				// refresh or a return from the detail screen resets the flag.
				isLastpage=true;
            }

        });
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 only when the screen started with code 2 finishes with RESULT_OK;
		// any other result keeps the current list.
		if (resultCode == RESULT_OK){
			if (requestCode == 2){
				pageNum = 1;
				isLoading = true;
				isLastpage = false;

				reported_story_ArrayList.clear();
				reported_story_recycler_adapter.notifyDataSetChanged();
				getReportedStory();
			}
		}
	}
}
