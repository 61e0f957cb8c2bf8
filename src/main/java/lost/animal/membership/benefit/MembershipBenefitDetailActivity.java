/*
 * Shows one membership benefit passed in the launching Intent as a serialized Benefit: its text,
 * up to five images, like and share counts, and a paged comment list under a header view. onCreate
 * binds the views and sends a view-count request. Comment pages then load through getCommentList
 * whenever the list is scrolled to its end, steered by the static pageNum, isLoading and
 * isLastpage fields. Likes, shares and new comments each go through the REST service built by
 * ServiceGenerator. A local database record of liked benefits stops a second like after one
 * succeeds, and posting a comment replaces the list with the server's reply and resets paging.
 */
package lost.animal.membership.benefit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.login.LogInActivity;
import lost.animal.benefit.Benefit;
import lost.animal.benefit.BenefitCommentListAdapter;
import lost.animal.comment.Comment;
import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.database.DbOpenHelper;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipBenefitDetailActivity extends AppCompatActivity {

    /**
     * Base prefixed to every image name taken from the Benefit before Glide loads it.
     */
    private String image_server = "http://images.cdn.example/images/";

    private ImageView back_Btn;
    private Button share_Btn;
    private Button like_Btn;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private TextView titleTextView;
    private TextView contentsTextView;
    private TextView comment_count_TextView;

    /**
     * These paging fields are static, so every instance of this screen shares them, and onCreate
     * resets them. isLastpage stops further fetches, isLoading blocks overlapping fetches, and
     * pageNum is the next 1-based page to request.
     */
    public static boolean isLastpage = false;
    public static boolean isLoading = false;
    private LinearLayout loadingLayout;
    private ListView comment_ListView;
    private ArrayList<Comment> comment_ArrayList;
    private BenefitCommentListAdapter comment_ListAdapter;
    /**
     * Static value sent as the "to" multipart field with each new comment; afterTextChanged resets
     * it to "none" whenever the comment box becomes empty.
     */
    public static String recipient = "none";
    private EditText comment_EditText;
    private Button comment_Button;
    public static int pageNum = 1;

    private Benefit benefit;
    private String writerDeviceNumber;

    private String isLogIn;
    private String nickname;
    private String email;

    private ProgressDialog mProgressDialog;


    private ImageView heart_ImageView;
    private RequestManager mGlideRequestManager;

    /**
     * Shared handler for the back, share, like and send buttons. It re-reads login state, email
     * and nickname from the "account" preferences on every click, so a login finished after the
     * screen opened is picked up here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences preferences = getSharedPreferences("account", MODE_PRIVATE);
            isLogIn = preferences.getString("isLogIn", "NO");
            email = preferences.getString("email", "");
            nickname = preferences.getString("nickname", "");

            switch (v.getId()) {

                case R.id.benefit_detail_share_btn:

                    AlertDialog.Builder builder = new AlertDialog.Builder(MembershipBenefitDetailActivity.this);

                    builder.setTitle("포인핸드 링크").setMessage("링크를 복사해서 공유하고 싶은 곳에 붙여넣기 하세요.")
                            .setCancelable(true).setPositiveButton("복사", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The share count request goes out when the user picks copy, before
                            // the link reaches the clipboard. Its result is ignored, so the share
                            // button text keeps the count shown at creation.
                            increaseShareCount();

                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                            // The copied link carries the benefit's idx as a query parameter.
                            ClipData clip = ClipData.newPlainText("benefit_link", "http://share.example/link/linker.html?type=benefit&idx=" + benefit.getIdx());

                            clipboard.setPrimaryClip(clip);

                            Toast.makeText(MembershipBenefitDetailActivity.this,"링크를 복사했습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog = builder.create();

                    alertDialog.show();

                    break;

                case R.id.benefit_detail_like_btn:

                    DbOpenHelper dbOpenHelper = new DbOpenHelper(MembershipBenefitDetailActivity.this);

                    dbOpenHelper.open();

                    // The local database holds the idx of each benefit already liked on this
                    // device, and only benefits not found there reach the server.
                    if (!dbOpenHelper.isBenefitData(benefit.getIdx() + "")) {

                        // Keeping the button disabled until a callback runs stops a fast double
                        // tap from sending two increments; both callbacks enable it again.
                        like_Btn.setEnabled(false);
                        ServiceGenerator.createRestService(PawInHandInterface.class, MembershipBenefitDetailActivity.this).increaseBenefitLikeCount(benefit.getIdx()).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                like_Btn.setEnabled(true);
                                if (response.isSuccessful()) {

                                    // The like is recorded locally only after the server confirms
                                    // it, so a failed request can be retried. The count is raised
                                    // on the client, for example 4 becomes "좋아요 (5)", without
                                    // fetching the benefit again.
                                    DbOpenHelper dbOpenHelper = new DbOpenHelper(MembershipBenefitDetailActivity.this);
                                    dbOpenHelper.open();
                                    dbOpenHelper.insertBenefitColumn(benefit.getIdx() + "");
                                    dbOpenHelper.close();

                                    benefit.setLike_count(benefit.getLike_count() + 1);
                                    like_Btn.setText("좋아요 ("+benefit.getLike_count()+")");

                                    animateHeart(heart_ImageView);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                like_Btn.setEnabled(true);
                            }
                        });
                    } else {
                        Toast.makeText(MembershipBenefitDetailActivity.this, "이미 좋아요를 누르셨습니다.",Toast.LENGTH_SHORT).show();
                    }

                    // Closes the helper opened above whether or not a request started; the success
                    // callback opens and closes its own.
                    dbOpenHelper.close();

                    break;

                case R.id.benefit_detail_back_btn:

                    finish();

                    break;

                case R.id.benefit_detail_input_button:

                    // No emptiness or login check here, since the send button is only enabled by
                    // afterTextChanged for non-empty text while logged in. The account email fills
                    // the comment's user device number field.
                    String content = comment_EditText.getText().toString();

                    Comment comment = new Comment();
                    comment.setContent(content);
                    comment.setNotify_number(benefit.getIdx() + "");
                    comment.setUser_device_number(email);

                    insertCommentToServer(comment);

                    // Hides the keyboard as soon as the request is queued, without waiting for the
                    // server.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(comment_EditText.getWindowToken(), 0);

                    break;
            }
        }
    };

    /**
     * On the first touch of the comment box while logged out, offers a dialog that opens the login
     * screen for result. Returning false lets the EditText still handle the touch as usual, taking
     * focus and showing the keyboard.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                SharedPreferences preferences = getSharedPreferences("account", MODE_PRIVATE);

                String isLogIn = preferences.getString("isLogIn", "NO");

                if (isLogIn.equals("NO")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MembershipBenefitDetailActivity.this);

                    builder.setTitle("알 림").setMessage("로그인 후 사용할 수 있습니다.")
                            .setCancelable(true).setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(MembershipBenefitDetailActivity.this, LogInActivity.class);

                            startActivityForResult(intent, 1);

                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog = builder.create();

                    alertDialog.show();
                }
            }

            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_benefit_detail);

        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated without a parent, so its views must be found through header.findViewById; the
        // activity's findViewById cannot reach them.
        View header = inflater.inflate(R.layout.benefit_detail_header, null, false);

        Intent intent = getIntent();
        // Every later step reads this Benefit, so the launching Intent must supply it under
        // "benefit".
        benefit = (Benefit) intent.getSerializableExtra("benefit");

        mGlideRequestManager = Glide.with(MembershipBenefitDetailActivity.this);

        mProgressDialog = new ProgressDialog(this);

        // Puts the shared static paging state back to first-page values, so a new screen does not
        // inherit the flags of a previous one.
        isLastpage = false;
        isLoading = false;
        pageNum = 1;

        Log.e("받는이 변경 전", recipient);
        writerDeviceNumber = "none";

        SharedPreferences preferences = getSharedPreferences("account", MODE_PRIVATE);
        isLogIn = preferences.getString("isLogIn", "NO");
        email = preferences.getString("email", "");
        nickname = preferences.getString("nickname", "");

        heart_ImageView = (ImageView) findViewById(R.id.benefit_detail_heart_animation);

        back_Btn = (ImageView) findViewById(R.id.benefit_detail_back_btn);
        back_Btn.setOnClickListener(onClickListener);
        share_Btn = (Button) findViewById(R.id.benefit_detail_share_btn);
        share_Btn.setOnClickListener(onClickListener);
        like_Btn = (Button) findViewById(R.id.benefit_detail_like_btn);
        like_Btn.setOnClickListener(onClickListener);

        imageView1 = (ImageView) header.findViewById(R.id.benefit_detail_imageview1);
        imageView2 = (ImageView) header.findViewById(R.id.benefit_detail_imageview2);
        imageView3 = (ImageView) header.findViewById(R.id.benefit_detail_imageview3);
        imageView4 = (ImageView) header.findViewById(R.id.benefit_detail_imageview4);
        imageView5 = (ImageView) header.findViewById(R.id.benefit_detail_imageview5);
        contentsTextView = (TextView) header.findViewById(R.id.benefit_detail_contents);

        contentsTextView.setText(benefit.getContents());

        // Image 1 is loaded unconditionally. Images 2 to 5 are shown only when the name is
        // non-null and not the literal text "null"; otherwise those views keep their layout
        // visibility.
        mGlideRequestManager.load(image_server + benefit.getImage1()).transition(new DrawableTransitionOptions().crossFade()).into(imageView1);
        imageView1.setOnClickListener(onClickListener);

        if(benefit.getImage2()!= null && !benefit.getImage2().equals("null")){
            imageView2.setVisibility(View.VISIBLE);
            imageView2.setOnClickListener(onClickListener);
            mGlideRequestManager.load(image_server + benefit.getImage2()).transition(new DrawableTransitionOptions().crossFade()).into(imageView2);
        }
        if(benefit.getImage3()!= null && !benefit.getImage3().equals("null")){
            imageView3.setVisibility(View.VISIBLE);
            imageView3.setOnClickListener(onClickListener);
            mGlideRequestManager.load(image_server + benefit.getImage3()).transition(new DrawableTransitionOptions().crossFade()).into(imageView3);
        }
        if(benefit.getImage4()!= null && !benefit.getImage4().equals("null")){
            imageView4.setVisibility(View.VISIBLE);
            imageView4.setOnClickListener(onClickListener);
            mGlideRequestManager.load(image_server + benefit.getImage4()).transition(new DrawableTransitionOptions().crossFade()).into(imageView4);
        }
        if(benefit.getImage5()!= null && !benefit.getImage5().equals("null")){
            imageView5.setVisibility(View.VISIBLE);
            imageView5.setOnClickListener(onClickListener);
            mGlideRequestManager.load(image_server + benefit.getImage5()).transition(new DrawableTransitionOptions().crossFade()).into(imageView5);
        }

        like_Btn.setText("좋아요 ("+benefit.getLike_count()+")");
        share_Btn.setText("공 유 ("+ benefit.getShare_count()+")");

        //댓글 리스트뷰 설정
        comment_count_TextView = (TextView)header.findViewById(R.id.benefit_detail_comment_count);
        comment_count_TextView.setText(benefit.getComment_count()+"");
        comment_EditText = (EditText)header.findViewById(R.id.benefit_detail_input_edittext);
        comment_Button = (Button)header.findViewById(R.id.benefit_detail_input_button);
        comment_Button.setOnClickListener(onClickListener);

        comment_EditText.setOnTouchListener(onTouchListener);

        comment_EditText.addTextChangedListener(new TextWatcher() {

            String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the text before each edit so onTextChanged can roll it back.
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.e("체크",s.toString());

                // Reject quotes, percent signs and line breaks by restoring the previous text
                if(s.toString().contains("\'") || s.toString().contains("%") || s.toString().contains("\n")){
                    // setText calls this watcher again, but the restored text contains none of the
                    // rejected characters, so that nested pass changes nothing and the recursion
                    // ends after one level.
                    String restoredText = beforeText;
                    comment_EditText.setText(restoredText);
                    // Places the cursor at the end. For example, typing "%" after "ab" restores "ab"
                    // with the cursor at 2.
                    comment_EditText.setSelection(restoredText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Also runs after the successful post clears the box with setText(""), so
                // recipient goes back to "none" after each comment is sent.
                if(s == null || s.length() == 0){
                    comment_Button.setEnabled(false);
                    comment_EditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    recipient = "none";
                    Log.e("받는이 변경 후", recipient);
                }else {
                    // Reads the isLogIn field, which only onCreate and onClickListener refresh,
                    // not the preferences directly.
                    if(isLogIn.equals("YES")){
                        comment_Button.setEnabled(true);
                    }
                }
            }
        });

        comment_ListView = (ListView)findViewById(R.id.benefit_detail_comment_listview);
        // Header and footer are added before setAdapter, which older Android versions require.
        // Both are counted in totalItemCount, so even an empty list reports 2 items, and the
        // scroll listener can load the first page with no explicit call here.
        comment_ListView.addHeaderView(header);
        comment_ArrayList = new ArrayList<>();
        comment_ListAdapter = new BenefitCommentListAdapter(this, R.layout.comment_listrow, "benefit", comment_ArrayList, nickname, comment_EditText);
        loadingLayout = (LinearLayout)View.inflate(this, R.layout.loading, null);
        loadingLayout.setOnClickListener(null);
        comment_ListView.addFooterView(loadingLayout);
        comment_ListView.setAdapter(comment_ListAdapter);
        comment_ListView.setOnScrollListener(listViewOnScrollListener);

        // One view-count request per creation of the screen, which includes recreation by the
        // platform after a configuration change; the response is ignored.
        increaseClickCount();
    }

    /**
     * Makes the heart visible and runs a scale from zero to full size around its centre together
     * with a fade-in, 700 ms for the set; fillAfter keeps the final frame applied.
     */
    public void animateHeart(ImageView imageView) {

        imageView.setVisibility(View.VISIBLE);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        prepareAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);

        prepareAnimation(alphaAnimation);

        AnimationSet scaleAlphaAnimationSet = new AnimationSet(true);

        scaleAlphaAnimationSet.addAnimation(alphaAnimation);

        scaleAlphaAnimationSet.addAnimation(scaleAnimation);

        scaleAlphaAnimationSet.setDuration(700);

        scaleAlphaAnimationSet.setFillAfter(true);

        imageView.startAnimation(scaleAlphaAnimationSet);

        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Gives the animation one extra run in REVERSE mode, so it plays forward then backward.
     * Returns the same object, though the callers ignore it.
     */
    private Animation prepareAnimation(Animation animation) {

        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    private void getCommentList() {

        // Converts the 1-based page to a row offset with a page size of 10 and post-increments
        // pageNum. pageNum 1 gives start 0 and leaves pageNum at 2; pageNum 3 gives start 20. The
        // second value passed is always 10.
        int start = (pageNum++ - 1) * 10;
        int end = 10;

        Call<List<Comment>> getCommentList = ServiceGenerator.createRestService(PawInHandInterface.class, this).getCommentList("benefit", benefit.getIdx()+"", start, end);

        getCommentList.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {

                if (response.isSuccessful()) {

                    List<Comment> comment_List = response.body();

                    // Fewer than 10 rows means no more pages, for example 7 rows sets isLastpage
                    // and hides the footer. A page of exactly 10 leaves paging on, so the next
                    // scroll fetches again and a short or empty page then ends it.
                    if (comment_List.size() < 10) {
                        isLastpage = true;
                        loadingLayout.setVisibility(View.GONE);
                    }

                    comment_ArrayList.addAll(comment_List);
                    comment_ListAdapter.notifyDataSetChanged();
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                // Undoes the increment so the same page is requested again on the next scroll.
                pageNum--;
                isLoading = false;
            }
        });
    }

    /**
     * Shows a progress dialog and sends the comment with the current recipient as "to" and a fixed
     * sender as "from", both as multipart strings.
     */
    private void insertCommentToServer(Comment comment) {

        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        RequestBody to = MultiPartGenerator.createPartFromString(recipient);
        RequestBody from = MultiPartGenerator.createPartFromString("sender@mail.example");


        Call<List<Comment>> insertComment = ServiceGenerator.createRestService(PawInHandInterface.class, this).insertComment("benefit", comment, to, from);

        insertComment.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {

                if (response.isSuccessful()) {

                    Toast.makeText(MembershipBenefitDetailActivity.this, "댓글이 등록되었습니다", Toast.LENGTH_LONG).show();
                    // The progress dialog is dismissed here on success, in the else branch on an
                    // error response, and also in onFailure.
                    mProgressDialog.dismiss();

                    List<Comment> comment_List = response.body();

                    // The server's reply replaces the whole list instead of being appended.
                    // Setting pageNum to 2 makes the next scroll fetch start 10, treating the
                    // reply as page one, and clearing isLastpage with the footer shown lets paging
                    // resume.
                    comment_ArrayList.clear();
                    comment_ArrayList.addAll(comment_List);
                    comment_EditText.setText("");
                    comment_ListAdapter.notifyDataSetChanged();
                    comment_ListView.smoothScrollToPosition(0);
                    loadingLayout.setVisibility(View.VISIBLE);

                    pageNum = 2;
                    isLastpage = false;
                } else {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Starts a fetch when the last item is visible. For example firstVisibleItem 3,
     * visibleItemCount 5 and totalItemCount 8 gives 8 >= 8 and loads. The totalItemCount != 0
     * check skips calls made before the list has any items.
     */
    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Load the next page once the end of the list is visible
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0) {

                if (!isLoading && !isLastpage) {

                    // Set before the request so further onScroll calls during the fetch do not
                    // start another; the callbacks clear it.
                    MembershipBenefitDetailActivity.isLoading = true;

                    getCommentList();
                }
            }
        }
    };

    /**
     * Fire-and-forget request that raises the benefit's view count on the server; both callbacks
     * are empty, so failures go unnoticed.
     */
    public void increaseClickCount(){

        ServiceGenerator.createRestService(PawInHandInterface.class, this).increaseBenefitClickCount(benefit.getIdx()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Fire-and-forget request that raises the share count; as with the click count, neither
     * outcome changes the screen.
     */
    public void increaseShareCount(){

        ServiceGenerator.createRestService(PawInHandInterface.class, this).increaseBenefitShareCount(benefit.getIdx()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
