/*
 * Shows a paged list of questions that fetches 20 more from the server each time the user scrolls
 * to the end, and opens a detail screen for a tapped row. The scroll listener calls
 * getQuestionList only while no request is in flight and the last page has not been seen. The
 * Retrofit callback appends each page to the list the adapter shares and clears the loading flag.
 * The footer spinner stays until a page shorter than 20 arrives.
 */
package lost.animal.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionListActivity extends Activity {

	private ListView question_ListView;
	private ArrayList<Question> question_ArrayList;
	private QuestionListAdapter question_ListAdapter;

	private ImageView back_Btn;
	private ImageView home_Btn;

	private BackAndHomeClickListenerSetter backAndHome;
	private LinearLayout loadingLayout;

	/**
	 * Next page to fetch, starting at 1; getQuestionList advances it before the reply comes and
	 * steps it back on any error, so the same page is asked for again.
	 */
	private int pageNum = 1;
	/**
	 * These flags are static, so their values outlive an instance. onCreate resets them, as a
	 * request left in flight by an earlier instance would otherwise block loading for good.
	 */
	public static boolean isLoading ;
	public static boolean isLastpage ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);

		back_Btn = (ImageView)findViewById(R.id.question_back_btn);
		home_Btn = (ImageView)findViewById(R.id.question_home_btn);
		backAndHome = new BackAndHomeClickListenerSetter(QuestionListActivity.this,back_Btn,home_Btn);
		backAndHome.setBackAndHomeClickListener();
		
		question_ListView = (ListView)findViewById(R.id.question_listview);
		question_ArrayList = new ArrayList<Question>();
		question_ListAdapter = new QuestionListAdapter(QuestionListActivity.this, R.layout.question_listrow, question_ArrayList);

		loadingLayout = (LinearLayout) View.inflate(QuestionListActivity.this, R.layout.loading, null);
		loadingLayout.setOnClickListener(null);
		// The footer counts in totalItemCount, so even with no questions loaded the list holds one
		// item and onScroll can start the first load.
		question_ListView.addFooterView(loadingLayout);
		question_ListView.setAdapter(question_ListAdapter);
		question_ListView.setOnScrollListener(listViewOnScrollListener);
		question_ListView.setOnItemClickListener(listViewOnItemClickListener);

		isLoading = false;
		isLastpage = false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		isLastpage = false;
	}

	private void getQuestionList(){

        PawInHandInterface pawInHand = ServiceGenerator.createRestService(PawInHandInterface.class,QuestionListActivity.this);
        // Offset is (page - 1) * 20 using the value before the increment: page 1 asks for rows
        // 0-19 and leaves pageNum at 2, and page 2 then asks for rows 20-39.
        pawInHand.getQuestionList((pageNum++ -1) * 20,20).enqueue(new Callback<List<Question>>() {
            @Override
			public void onResponse(Call<List<Question>> call, Response<List<Question>> response) {

				// Retrofit runs this callback on Android's main thread, so the adapter can be
				// updated here.
				if (response.isSuccessful()){
                    List<Question> question_array = response.body();

					// A page shorter than 20 ends paging and hides the spinner; if the final page
					// holds exactly 20, one more request returns an empty list and ends paging
					// then.
					if(question_array.size() < 20){
						isLastpage = true;
						loadingLayout.setVisibility(View.GONE);
					}
					question_ArrayList.addAll(question_array);
					question_ListAdapter.notifyDataSetChanged();
					isLoading = false;

				} else {
					// Undo the increment so the next scroll to the end asks for the same offset
					// again.
					pageNum--;
					isLoading = false;
				}
			}

			@Override
			public void onFailure(Call<List<Question>> call, Throwable t) {
				// A network failure is handled like an error reply: the same page is retried on
				// the next scroll.
				pageNum--;
				isLoading = false;
			}
		});
	}

	private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener(){


		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// onScroll fires on every scroll step; loading starts only when the last item, the
			// footer, is in view, and isLoading keeps repeat calls from sending a second request.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				if (totalItemCount != 0) {
					if (isLoading == false && isLastpage == false) {
						isLoading = true;
						getQuestionList();
					}
				}
			}
		}
	};

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener(){


		@Override
		public void onItemClick(AdapterView<?> av, View v, int position,
				long id) {
			// Extras are plain strings; the date is cut to its first 10 characters, so it must
			// hold at least that many.
			Question item = (Question) question_ListAdapter.getItem(position);
			Intent questionDetail = new Intent(QuestionListActivity.this,QuestionListDetailActivity.class);
			questionDetail.putExtra("question_title", item.getQuestion_title());
			questionDetail.putExtra("question_date", item.getQuestion_date().substring(0,10));
			questionDetail.putExtra("question_content", item.getQuestion_content());
			startActivity(questionDetail);	
			overridePendingTransition(R.anim.anim_slide_in_right ,R.anim.anim_slide_out_left);
		}		
	};

}
