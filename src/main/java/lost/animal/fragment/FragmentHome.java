/*
 * Builds the home tab: it binds fixed groups of image and caption tiles, fetches one home-contents
 * payload through Retrofit, and fills banners, story sections, animal tiles and a short blog list
 * from it. getHomeContents is the single loader. It runs when the view is created, on
 * pull-to-refresh, and when a story detail screen started with request code 1 returns RESULT_OK.
 * Each section shuffles its list, fills at most as many tiles as it has, and gives each tile a
 * click listener that captures its item by index. The "more" links either open other screens, or
 * store a page number in the "story_selection" preferences and switch the host activity's pager.
 */
package lost.animal.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.blog.BlogListAdapter;
import lost.animal.blog.BlogWebViewActivity;
import lost.animal.fellow.Fellow;
import lost.animal.fellow.FellowGroupStoryListActivity;
import lost.animal.fellow.FellowStoryListActivity;
import lost.animal.health.HealthActivity;
import lost.animal.help.HelpActivity;
import lost.animal.lounge.LoungeMoreActivity;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.object.Banner;
import lost.animal.object.Blog;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.HomeContents;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.webview.MyWebViewActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every view field is found once in onCreateView and written again by each load. Each array must
 * be at least as long as the loop bound that indexes it in getHomeContents, because tiles are
 * addressed by position.
 */
public class FragmentHome extends Fragment implements View.OnClickListener,
		BaseSliderView.OnSliderClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * This Glide manager is tied to this fragment's lifecycle. The blog adapter is given the same
	 * manager, so list rows and tiles load through one manager.
	 */
	private RequestManager mGlideRequestManager;

	private ScrollView scrollView;
	private SliderLayout mSlider;
	private TextView proposal_TextView;
	private TextView story_more;
	private TextView adoption_more;
	private TextView temporary_more;
	private TextView move_more;
	private TextView pawinhand_more;
	private TextView fellow_more;
	private TextView help_more;
	private TextView blog_more;

	/**
	 * There are eight animal tiles, indexed 0 to 7, and the help loop writes them by position.
	 */
	private ImageView[] help_ImageViews;
	private ImageView[] story_ImageViews;
	private ImageView[] adoption_ImageViews;
	private ImageView[] fellow_ImageViews;
	private ImageView[] temporary_ImageViews;
	private ImageView[] move_ImageViews;
	private ImageView health_ImageView;
	private ImageView[] pawinhand_ImageViews;

	/**
	 * The caption arrays run parallel to the image arrays, so index x in a text array and in an
	 * image array belong to the same item.
	 */
	private TextView[] story_TextViews;
	private TextView[] adoption_TextViews;
	private TextView[] temporary_TextViews;
	private TextView[] move_TextViews;
	private TextView[] pawinhand_TextViews;
	private TextView[] fellow_TextViews;

	/**
	 * Its refresh spinner is turned off at the start of both callbacks in getHomeContents, so a
	 * swipe never leaves it spinning, whatever the outcome.
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * All lookups and the blog adapter setup must finish before getHomeContents is called at the
	 * end, because its callback writes straight into these fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This is created first because the blog adapter built further down receives it.
		mGlideRequestManager = Glide.with(this);

		View view = inflater.inflate(R.layout.fragment_home, container, false);

		scrollView = (ScrollView)view.findViewById(R.id.home_scrollview);

		mSlider = (SliderLayout) view.findViewById(R.id.home_image_slider);
		proposal_TextView = (TextView) view.findViewById(R.id.home_proposal_text);
		proposal_TextView.setOnClickListener(this);
		story_more = (TextView)view.findViewById(R.id.home_story_more);
		story_more.setOnClickListener(this);
		adoption_more = (TextView)view.findViewById(R.id.home_adoption_more);
		adoption_more.setOnClickListener(this);
		temporary_more = (TextView)view.findViewById(R.id.home_temporary_more);
		temporary_more.setOnClickListener(this);
		move_more = (TextView)view.findViewById(R.id.home_move_more);
		move_more.setOnClickListener(this);
		pawinhand_more = (TextView)view.findViewById(R.id.home_pawinhand_more);
		pawinhand_more.setOnClickListener(this);
		fellow_more = (TextView)view.findViewById(R.id.home_fellow_more);
		fellow_more.setOnClickListener(this);
		help_more = (TextView)view.findViewById(R.id.home_help_more);
		help_more.setOnClickListener(this);
		blog_more = (TextView)view.findViewById(R.id.home_blog_more);
		blog_more.setOnClickListener(this);

		health_ImageView = (ImageView)view.findViewById(R.id.home_health_layout);
		health_ImageView.setOnClickListener(this);

		// The size 8 matches the bound of the animal loop. A smaller array would throw once the
		// server returns more than that many animals.
		help_ImageViews = new ImageView[8];
		help_ImageViews[0] = (ImageView)view.findViewById(R.id.home_help_image1);
		help_ImageViews[1] = (ImageView)view.findViewById(R.id.home_help_image2);
		help_ImageViews[2] = (ImageView)view.findViewById(R.id.home_help_image3);
		help_ImageViews[3] = (ImageView)view.findViewById(R.id.home_help_image4);
		help_ImageViews[4] = (ImageView)view.findViewById(R.id.home_help_image5);
		help_ImageViews[5] = (ImageView)view.findViewById(R.id.home_help_image6);
		help_ImageViews[6] = (ImageView)view.findViewById(R.id.home_help_image7);
		help_ImageViews[7] = (ImageView)view.findViewById(R.id.home_help_image8);

		// Six story tiles, matching the bound of six in the story loop.
		story_ImageViews = new ImageView[6];
		story_ImageViews[0] = (ImageView)view.findViewById(R.id.home_story_image1);
		story_ImageViews[1] = (ImageView)view.findViewById(R.id.home_story_image2);
		story_ImageViews[2] = (ImageView)view.findViewById(R.id.home_story_image3);
		story_ImageViews[3] = (ImageView)view.findViewById(R.id.home_story_image4);
		story_ImageViews[4] = (ImageView)view.findViewById(R.id.home_story_image5);
		story_ImageViews[5] = (ImageView)view.findViewById(R.id.home_story_image6);

		story_TextViews = new TextView[6];
		story_TextViews[0] = (TextView)view.findViewById(R.id.home_story_text1);
		story_TextViews[1] = (TextView)view.findViewById(R.id.home_story_text2);
		story_TextViews[2] = (TextView)view.findViewById(R.id.home_story_text3);
		story_TextViews[3] = (TextView)view.findViewById(R.id.home_story_text4);
		story_TextViews[4] = (TextView)view.findViewById(R.id.home_story_text5);
		story_TextViews[5] = (TextView)view.findViewById(R.id.home_story_text6);

		adoption_ImageViews = new ImageView[6];
		adoption_ImageViews[0] = (ImageView)view.findViewById(R.id.home_adoption_image1);
		adoption_ImageViews[1] = (ImageView)view.findViewById(R.id.home_adoption_image2);
		adoption_ImageViews[2] = (ImageView)view.findViewById(R.id.home_adoption_image3);
		adoption_ImageViews[3] = (ImageView)view.findViewById(R.id.home_adoption_image4);
		adoption_ImageViews[4] = (ImageView)view.findViewById(R.id.home_adoption_image5);
		adoption_ImageViews[5] = (ImageView)view.findViewById(R.id.home_adoption_image6);

		adoption_TextViews = new TextView[6];
		adoption_TextViews[0] = (TextView)view.findViewById(R.id.home_adoption_text1);
		adoption_TextViews[1] = (TextView)view.findViewById(R.id.home_adoption_text2);
		adoption_TextViews[2] = (TextView)view.findViewById(R.id.home_adoption_text3);
		adoption_TextViews[3] = (TextView)view.findViewById(R.id.home_adoption_text4);
		adoption_TextViews[4] = (TextView)view.findViewById(R.id.home_adoption_text5);
		adoption_TextViews[5] = (TextView)view.findViewById(R.id.home_adoption_text6);

		pawinhand_ImageViews = new ImageView[3];
		pawinhand_ImageViews[0] = (ImageView)view.findViewById(R.id.home_pawinhand_image1);
		pawinhand_ImageViews[1] = (ImageView)view.findViewById(R.id.home_pawinhand_image2);
		pawinhand_ImageViews[2] = (ImageView)view.findViewById(R.id.home_pawinhand_image3);

		pawinhand_TextViews = new TextView[4];
		pawinhand_TextViews[0] = (TextView)view.findViewById(R.id.home_pawinhand_text1);
		pawinhand_TextViews[1] = (TextView)view.findViewById(R.id.home_pawinhand_text2);
		pawinhand_TextViews[2] = (TextView)view.findViewById(R.id.home_pawinhand_text3);

		fellow_ImageViews = new ImageView[6];
		fellow_ImageViews[0] = (ImageView)view.findViewById(R.id.home_fellow_image1);
		fellow_ImageViews[1] = (ImageView)view.findViewById(R.id.home_fellow_image2);
		fellow_ImageViews[2] = (ImageView)view.findViewById(R.id.home_fellow_image3);
		fellow_ImageViews[3] = (ImageView)view.findViewById(R.id.home_fellow_image4);
		fellow_ImageViews[4] = (ImageView)view.findViewById(R.id.home_fellow_image5);
		fellow_ImageViews[5] = (ImageView)view.findViewById(R.id.home_fellow_image6);

		fellow_TextViews = new TextView[6];
		fellow_TextViews[0] = (TextView)view.findViewById(R.id.home_fellow_text1);
		fellow_TextViews[1] = (TextView)view.findViewById(R.id.home_fellow_text2);
		fellow_TextViews[2] = (TextView)view.findViewById(R.id.home_fellow_text3);
		fellow_TextViews[3] = (TextView)view.findViewById(R.id.home_fellow_text4);
		fellow_TextViews[4] = (TextView)view.findViewById(R.id.home_fellow_text5);
		fellow_TextViews[5] = (TextView)view.findViewById(R.id.home_fellow_text6);

		temporary_ImageViews = new ImageView[6];
		temporary_ImageViews[0] = (ImageView)view.findViewById(R.id.home_temporary_image1);
		temporary_ImageViews[1] = (ImageView)view.findViewById(R.id.home_temporary_image2);
		temporary_ImageViews[2] = (ImageView)view.findViewById(R.id.home_temporary_image3);
		temporary_ImageViews[3] = (ImageView)view.findViewById(R.id.home_temporary_image4);
		temporary_ImageViews[4] = (ImageView)view.findViewById(R.id.home_temporary_image5);
		temporary_ImageViews[5] = (ImageView)view.findViewById(R.id.home_temporary_image6);

		temporary_TextViews = new TextView[6];
		temporary_TextViews[0] = (TextView)view.findViewById(R.id.home_temporary_text1);
		temporary_TextViews[1] = (TextView)view.findViewById(R.id.home_temporary_text2);
		temporary_TextViews[2] = (TextView)view.findViewById(R.id.home_temporary_text3);
		temporary_TextViews[3] = (TextView)view.findViewById(R.id.home_temporary_text4);
		temporary_TextViews[4] = (TextView)view.findViewById(R.id.home_temporary_text5);
		temporary_TextViews[5] = (TextView)view.findViewById(R.id.home_temporary_text6);

		move_ImageViews = new ImageView[6];
		move_ImageViews[0] = (ImageView)view.findViewById(R.id.home_move_image1);
		move_ImageViews[1] = (ImageView)view.findViewById(R.id.home_move_image2);
		move_ImageViews[2] = (ImageView)view.findViewById(R.id.home_move_image3);
		move_ImageViews[3] = (ImageView)view.findViewById(R.id.home_move_image4);
		move_ImageViews[4] = (ImageView)view.findViewById(R.id.home_move_image5);
		move_ImageViews[5] = (ImageView)view.findViewById(R.id.home_move_image6);

		move_TextViews = new TextView[6];
		move_TextViews[0] = (TextView)view.findViewById(R.id.home_move_text1);
		move_TextViews[1] = (TextView)view.findViewById(R.id.home_move_text2);
		move_TextViews[2] = (TextView)view.findViewById(R.id.home_move_text3);
		move_TextViews[3] = (TextView)view.findViewById(R.id.home_move_text4);
		move_TextViews[4] = (TextView)view.findViewById(R.id.home_move_text5);
		move_TextViews[5] = (TextView)view.findViewById(R.id.home_move_text6);

		// The slider is configured once here. The loader only removes and adds slides, so these
		// settings survive reloads.
		mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		mSlider
				.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

		// Daimajia's SliderLayout reads this value as milliseconds between automatic slide
		// changes, which makes it ten seconds.
		mSlider.setDuration(10000);

		// The adapter is built over blog_ArrayList. The loader clears and refills that same list
		// object and then calls notifyDataSetChanged, so the field must keep pointing at this
		// instance.
		listView = (ListView) view.findViewById(R.id.home_blog_listview);
		blog_ArrayList = new ArrayList<Blog>();
		blog_Adapter = new BlogListAdapter(getActivity(),
				R.layout.blog_listrow, blog_ArrayList,mGlideRequestManager);
		listView.setAdapter(blog_Adapter);
		// The listener is a field initializer, so it already exists when the fragment is
		// constructed and is not null here.
		listView.setOnItemClickListener(listViewOnItemClickListener);

		mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.home_swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// This first load does not turn the spinner on. The callbacks' setRefreshing(false) is
		// harmless when it is already off.
		getHomeContents();
		return view;
	}

	/**
	 * Called by the swipe gesture. It reloads every section through the same path as the first
	 * load, and the callbacks turn the spinner off.
	 */
	@Override
	public void onRefresh() {
		getHomeContents();
	}

	/**
	 * Reads back the idx and url that the loader stored in this slide's bundle. The count request
	 * is only enqueued, so navigation does not wait for it.
	 */
	@Override
	public void onSliderClick(BaseSliderView slider) {
		increaseBannerCount(slider.getBundle().getInt("idx"));
		String url = slider.getBundle().getString("url");
		Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
		intent.putExtra("url", url);
		// With CLEAR_TOP, if a web-view screen of this class is already in the task, the
		// activities above it are cleared instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Android applies overridePendingTransition only when it is called right after
		// startActivity, so it must stay directly after it.
		getActivity().overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_left);
	}

	@Override
	public void onClick(View v) {
		// Only the links and the health image registered this fragment as listener. Story and
		// animal tiles have their own anonymous listeners, so their ids never reach this switch.
		switch (v.getId()) {
			case R.id.home_health_layout:
				Intent health = new Intent(getActivity(), HealthActivity.class);
				// Request code 2 is not handled by onActivityResult, so coming back from this
				// screen does not reload the home contents.
				startActivityForResult(health, 2);
				getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
				break;
			case R.id.home_proposal_text:

				// The message/rfc822 type narrows the chooser to mail-capable apps. The recipient
				// array and a fixed subject are filled in for the user.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@mail.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, "포인핸드에 후원/제휴 문의드립니다.");
				try {
					// If no activity can handle the chooser intent, the catch turns
					// ActivityNotFoundException into a short toast instead of a crash.
					startActivity(Intent.createChooser(i, "이메일 보내기"));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getActivity(), "메일 앱이 설치되어있지 않습니다.", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.home_blog_more:
				Intent blog = new Intent(getActivity(),LoungeMoreActivity.class);
				// Passes an empty "type" and a fixed "title" to the list screen. This screen is
				// started without a result code, so it never triggers a reload.
				blog.putExtra("type","");
				blog.putExtra("title","포인핸드 유튜브");
				blog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(blog);
				getActivity().overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
				break;
			case R.id.home_fellow_more:
				Intent fellow_story_lsit = new Intent(getActivity(), FellowGroupStoryListActivity.class);
				startActivityForResult(fellow_story_lsit, 2);
				getActivity().overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
				break;
			case R.id.home_pawinhand_more:
				Intent fellow_story_lsit2 = new Intent(getActivity(), FellowStoryListActivity.class);
				// The Fellow passed under "fellow" has only its user email set, to a fixed
				// address. The list screen receives that object and nothing else.
				Fellow fellow = new Fellow();
				fellow.setUser_email("member@mail.example");
				fellow_story_lsit2.putExtra("fellow",fellow);
				startActivityForResult(fellow_story_lsit2, 2);
				getActivity().overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
				break;
			case R.id.home_help_more:
				Intent intent = new Intent(getActivity(),HelpActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
				break;
			// The four "more" cases for stories, adoption, temporary and move differ only in the
			// number stored: 0, 1, 2 or 3. Each then switches the pager to page 3.
			case R.id.home_story_more:
				SharedPreferences story_choices = getActivity().getSharedPreferences("story_selection", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor story_selection_editor = story_choices.edit();

				story_selection_editor.putInt("last_see_story_page_number",0);
				// commit writes synchronously, so the page number is stored before setCurrentItem
				// runs below.
				story_selection_editor.commit();

				// The pager is looked up in the host activity's views, not this fragment's. The
				// host layout must contain main_pager, or the lookup returns null and
				// setCurrentItem throws.
				ViewPager main_viewpager = (ViewPager)getActivity().findViewById(R.id.main_pager);
				main_viewpager.setCurrentItem(3);
				break;
			case R.id.home_adoption_more:
				SharedPreferences story_choices2 = getActivity().getSharedPreferences("story_selection", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor story_selection_editor2 = story_choices2.edit();

				story_selection_editor2.putInt("last_see_story_page_number",1);
				story_selection_editor2.commit();

				ViewPager main_viewpager2 = (ViewPager)getActivity().findViewById(R.id.main_pager);
				main_viewpager2.setCurrentItem(3);
				break;
			case R.id.home_temporary_more:
				SharedPreferences story_choices3 = getActivity().getSharedPreferences("story_selection", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor story_selection_editor3 = story_choices3.edit();

				story_selection_editor3.putInt("last_see_story_page_number",2);
				story_selection_editor3.commit();

				ViewPager main_viewpager3 = (ViewPager)getActivity().findViewById(R.id.main_pager);
				main_viewpager3.setCurrentItem(3);
				break;
			case R.id.home_move_more:
				SharedPreferences story_choices4 = getActivity().getSharedPreferences("story_selection", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor story_selection_editor4 = story_choices4.edit();

				story_selection_editor4.putInt("last_see_story_page_number",3);
				story_selection_editor4.commit();

				ViewPager main_viewpager4 = (ViewPager)getActivity().findViewById(R.id.main_pager);
				main_viewpager4.setCurrentItem(3);
				break;
		}
	}

	/**
	 * Enqueues an asynchronous request for the whole home payload. Retrofit on Android delivers
	 * callbacks on the main thread, so the callback touches views directly. Repeated calls each
	 * enqueue their own request, and each response repaints every section.
	 */
	private void getHomeContents()
	{
		ServiceGenerator.createRestService(PawInHandInterface.class,getActivity())
			.getHomeContents()
			.enqueue(new Callback<HomeContents>() {
				@Override
				public void onResponse(Call<HomeContents> call, Response<HomeContents> response) {
					// The spinner is turned off before the success check, so it also stops for
					// non-2xx responses and when the fragment is no longer attached.
					mSwipeRefreshLayout.setRefreshing(false);
					// isAdded guards against a response that arrives after the fragment has left
					// its activity. A failed status leaves whatever an earlier load displayed.
					if(response.isSuccessful() && isAdded())
					{

						HomeContents homeContents = response.body();

						// Clearing the old slides first keeps repeated loads from appending
						// duplicate banners.
						mSlider.removeAllSliders();

						List<Banner> banners = homeContents.getBanner_list();
						// The list from the response is shuffled in place, so banner order changes
						// on every load. Only entries whose type equals "main" become slides; all
						// others are skipped.
						Collections.shuffle(banners);
						for(Banner banner : banners)
						{
							if(banner.getType().equals("main"))
							{
								TextSliderView text = new TextSliderView(getActivity());
								// The slide image URL is sub_image_server followed by "banners/"
								// and the file name. For example, an image "a.jpg" yields the base
								// plus "banners/a.jpg".
								text.image(sub_image_server+"banners/"+banner.getImage())
										.setScaleType(BaseSliderView.ScaleType.Fit)
										.setOnSliderClickListener(FragmentHome.this);
								// These two bundle entries are the only data onSliderClick
								// receives about the tapped banner.
								text.getBundle().putInt("idx",banner.getIdx());
								text.getBundle().putString("url", banner.getUrl());

								mSlider.addSlider(text);
							}
						}

						// The list is final so the tile listeners can capture it. A click reads
						// storyList.get(index) after the shuffle, so it opens the story whose
						// title the tile shows.
						final List<Story> storyList = homeContents.getStory_list();
						Collections.shuffle(storyList);
						// Each section reads at most as many items as it has tiles, six here, so
						// with a shorter list the remaining tiles stay unfilled.
						for(int x=0;x<6&&x<storyList.size();x++)
						{
							// point the image path at its 200x200 thumbnail
							String storyImage = storyList.get(x).getImage1();
							// For example, "dir/sub/a.jpg" splits into three parts and becomes
							// "dir/sub/200x200/a.jpg". Both "a.jpg" and "x/a.jpg" take the other
							// branch and become "200x200/a.jpg" and "200x200/x/a.jpg".
							String[] splitStories = storyImage.split("/");
							if(splitStories.length==3)
								storyImage = splitStories[0] + "/" + splitStories[1] + "/200x200/" + splitStories[2];
							else
								storyImage = "200x200/" + storyImage;
							mGlideRequestManager.load(sub_image_server+storyImage)
									.centerCrop()
									.transition(new DrawableTransitionOptions().crossFade())
									.into(story_ImageViews[x]);
							story_TextViews[x].setText(storyList.get(x).getTitle());
							// A final copy of x is needed because the anonymous listener cannot
							// capture the changing loop variable.
							final int index = x;
							story_ImageViews[x].setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
									intent.putExtra("sel", 0);
									intent.putExtra("story", (Serializable) storyList.get(index));
									// Request code 1 makes onActivityResult reload the home
									// contents when this detail screen returns RESULT_OK.
									startActivityForResult(intent, 1);
									getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
								}
							});
						}
						// The adoption section works like the story section: shuffle, up to six
						// tiles, the same thumbnail rewrite, and the same detail screen with
						// request code 1.
						final List<Story> adoptionList = homeContents.getAdoption_list();
						Collections.shuffle(adoptionList);
						for(int x=0;x<6&&x<adoptionList.size();x++) {
							String adoptionImage = adoptionList.get(x).getImage1();
							String[] splitAdoptions = adoptionImage.split("/");
							if(splitAdoptions.length==3)
								adoptionImage = splitAdoptions[0] + "/" + splitAdoptions[1] + "/200x200/" + splitAdoptions[2];
							else
								adoptionImage = "200x200/" + adoptionImage;
							mGlideRequestManager.load(sub_image_server+adoptionImage)
									.centerCrop()
									.transition(new DrawableTransitionOptions().crossFade())
									.into(adoption_ImageViews[x]);
							adoption_TextViews[x].setText(adoptionList.get(x).getTitle());
							final int index = x;
							adoption_ImageViews[x].setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
									intent.putExtra("sel", 0);
									intent.putExtra("story", (Serializable) adoptionList.get(index));
									startActivityForResult(intent, 1);
									getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
								}
							});
						}
						// The temporary section follows the same six-tile pattern over the
						// temporary list.
						final List<Story> temporaryListList = homeContents.getTemporary_list();
						Collections.shuffle(temporaryListList);
						for(int x=0;x<6&&x<temporaryListList.size();x++) {
							String temporayImage = temporaryListList.get(x).getImage1();
							String[] splitTemporays = temporayImage.split("/");
							if(splitTemporays.length==3)
								temporayImage = splitTemporays[0] + "/" + splitTemporays[1] + "/200x200/" + splitTemporays[2];
							else
								temporayImage = "200x200/" + temporayImage;
							mGlideRequestManager.load(sub_image_server+temporayImage)
									.centerCrop()
									.transition(new DrawableTransitionOptions().crossFade())
									.into(temporary_ImageViews[x]);
							temporary_TextViews[x].setText(temporaryListList.get(x).getTitle());
							final int index = x;
							temporary_ImageViews[x].setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
									intent.putExtra("sel", 0);
									intent.putExtra("story", (Serializable) temporaryListList.get(index));
									startActivityForResult(intent, 1);
									getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
								}
							});
						}
						// The move section follows the same six-tile pattern over the move list.
						final List<Story> moveList = homeContents.getMove_list();
						Collections.shuffle(moveList);
						for(int x=0;x<6&&x<moveList.size();x++) {
							String moveImage = moveList.get(x).getImage1();
							String[] splitMoves = moveImage.split("/");
							if(splitMoves.length==3)
								moveImage = splitMoves[0] + "/" + splitMoves[1] + "/200x200/" + splitMoves[2];
							else
								moveImage = "200x200/" + moveImage;
							mGlideRequestManager.load(sub_image_server+moveImage)
								.centerCrop()
								.transition(new DrawableTransitionOptions().crossFade())
								.into(move_ImageViews[x]);
							move_TextViews[x].setText(moveList.get(x).getTitle());
							final int index = x;
							move_ImageViews[x].setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
									intent.putExtra("sel", 0);
									intent.putExtra("story", (Serializable) moveList.get(index));
									startActivityForResult(intent, 1);
									getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
								}
							});
						}

						final List<Animal> animalList = homeContents.getAnimal_list();
						Collections.shuffle(animalList);
						// Eight help tiles, filled from as many animal entries as are available.
						for(int x=0;x<8&&x<animalList.size();x++) {
							// Unlike the story sections, the animal image value goes to Glide
							// unchanged, with no server prefix and no thumbnail rewrite.
							mGlideRequestManager.load(animalList.get(x).getImage())
									.centerCrop()
									.transition(new DrawableTransitionOptions().crossFade())
									.into(help_ImageViews[x]);
							final int index = x;
							help_ImageViews[x].setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), DetailInfoActivity.class);
									intent.putExtra("sel", 0);
									intent.putExtra("fromHelpList", true);
									intent.putExtra("animal", (Serializable)animalList.get(index));
									// This screen is started with startActivity, not for a result,
									// so returning from an animal detail never triggers a reload.
									startActivity(intent);
									getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
								}
							});
						}
						// This section is not shuffled, so the first three entries appear in
						// server order. The list is read again through the getter each time,
						// including at click time inside the listener.
						for(int x=0;x<3&&x<homeContents.getPawinhand_list().size();x++)
						{
							String pawinHandImage = homeContents.getPawinhand_list().get(x).getImage1();
							String[] splitPawin = pawinHandImage.split("/");
							if(splitPawin.length==3)
								pawinHandImage = splitPawin[0] + "/" + splitPawin[1] + "/200x200/" + splitPawin[2];
							else
								pawinHandImage = "200x200/" + pawinHandImage;
							mGlideRequestManager.load(sub_image_server+pawinHandImage)
									.centerCrop()
									.transition(new DrawableTransitionOptions().crossFade())
									.into(pawinhand_ImageViews[x]);
							pawinhand_TextViews[x].setText(homeContents.getPawinhand_list().get(x).getTitle());
							final int index = x;
							pawinhand_ImageViews[x].setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
									intent.putExtra("sel", 0);
									intent.putExtra("story", (Serializable) homeContents.getPawinhand_list().get(index));
									startActivityForResult(intent, 1);
									getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
								}
							});
						}
						// The fellow section uses the same shuffle, six-tile limit and thumbnail
						// rewrite as the story sections.
						final List<Story> fellowList = homeContents.getFellow_list();
						Collections.shuffle(fellowList);
						for(int x=0;x<6&&x<fellowList.size();x++) {
							String fellowImage = fellowList.get(x).getImage1();
							String[] splitFellow = fellowImage.split("/");
							if(splitFellow.length==3)
								fellowImage = splitFellow[0] + "/" + splitFellow[1] + "/200x200/" + splitFellow[2];
							else
								fellowImage = "200x200/" + fellowImage;
							mGlideRequestManager.load(sub_image_server+fellowImage)
									.centerCrop()
									.transition(new DrawableTransitionOptions().crossFade())
									.into(fellow_ImageViews[x]);
							fellow_TextViews[x].setText(fellowList.get(x).getTitle());
							final int index = x;
							fellow_ImageViews[x].setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
									intent.putExtra("sel", 0);
									intent.putExtra("story", (Serializable) fellowList.get(index));
									startActivityForResult(intent, 1);
									getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
								}
							});
						}
						// The blog list is cleared, then refilled with at most six entries whose
						// pick is "pick", in server order. For example, ten picked entries keep
						// only the first six; the loop still visits the rest but adds nothing.
						blog_ArrayList.clear();
						for(Blog blog : homeContents.getBlog_list())
						{
							if(blog.getPick().equals("pick")&&blog_ArrayList.size()<6)
								blog_ArrayList.add(blog);
						}
						// The list view is made non-focusable before the adapter refresh, and the
						// scroll view is disabled only across the notify call. This keeps the
						// refreshed list from taking focus from the surrounding scroll view.
						scrollView.setEnabled(false);
						listView.setFocusable(false);
						blog_Adapter.notifyDataSetChanged();
						scrollView.setEnabled(true);
					}
				}

				@Override
				public void onFailure(Call<HomeContents> call, Throwable t) {
					// A failed request only stops the spinner. The previous content stays and no
					// message is shown.
					mSwipeRefreshLayout.setRefreshing(false);
				}
			});
	}
	/**
	 * Reports a banner tap by its idx. The result is ignored on success and on failure, so a lost
	 * count has no visible effect.
	 */
	private void increaseBannerCount(int idx)
	{
		ServiceGenerator.createRestService(PawInHandInterface.class,getActivity())
			.increaseBannerCount(idx)
			.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					response.isSuccessful();
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {

				}
			});
	}
	/**
	 * Only request code 1 with RESULT_OK reloads the home contents, which is the case for the
	 * story detail screens started from the tiles. Request code 2, used for health and the fellow
	 * lists, never reloads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Activity activity = getActivity();
		if (resultCode == activity.RESULT_OK) {
			if (requestCode == 1) {
				getHomeContents();
			}
		}
	}

	private String image_server = "http://cdn.example/images/";
	/**
	 * This base is prepended directly to banner and story image paths, so it must end with a slash
	 * for the joined URL to be valid.
	 */
	private String sub_image_server = "http://cdn.example/images/";

	/**
	 * Stays null until onCreateView assigns it, so the loader's callback relies on the view having
	 * been created first.
	 */
	private ListView listView = null;
	private ArrayList<Blog> blog_ArrayList;
	private BlogListAdapter blog_Adapter;
	/**
	 * Gets the Blog at the tapped position from the adapter and passes it under "blog" to the blog
	 * web-view screen. CLEAR_TOP reuses an existing instance in the task.
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Blog blog = (Blog)blog_Adapter.getItem(position);
			Intent intent = new Intent(getActivity(),BlogWebViewActivity.class);
			intent.putExtra("blog",blog);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
		}
	};
}
