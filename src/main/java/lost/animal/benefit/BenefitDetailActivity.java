/*
 * Shows one benefit post passed in as a serialized extra, with up to five images, like and share
 * counters, a paged comment list and, for membership benefits, a request button. onCreate builds
 * the list header, routes every button through one click listener and sends a view-count request.
 * Later actions go through REST calls whose Retrofit callbacks update the views when the answer
 * arrives. Comment paging is driven by the scroll listener through the static flags isLoading,
 * isLastpage and pageNum, which getCommentList and insertCommentToServer also change. Likes are
 * stored in a local database so a device counts a benefit once, and a request first asks the
 * server for earlier answers by the same email.
 */
package lost.animal.benefit;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.login.LogInActivity;
import lost.animal.comment.Comment;
import lost.animal.main.R;
import lost.animal.membership.benefit.MembershipBenefitRequestActivity;
import lost.animal.membership.benefit.MembershipBenefitTabActivity;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.pojo.BenefitAnswer;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.util.database.DbOpenHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;
import static lost.animal.retrofit.ServiceGenerator.createRestService;

public class BenefitDetailActivity extends AppCompatActivity {

    private ImageView back_Btn;
    private Button share_Btn, like_Btn, comment_Button, request_Btn;
    private ImageView heart_ImageView;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
    /**
     * Base address that each image file name from the benefit is appended to before Glide loads
     * it.
     */
    private String image_server = "http://images.example/images/";
    private ProgressDialog mProgressDialog;
    private RequestManager mGlideRequestManager;
    private Benefit benefit;
    private TextView titleTextView, contentsTextView;
    private ListView comment_ListView;
    private TextView comment_count_TextView;
    /**
     * Public static, so it outlives this screen and other classes can read or set it; it is sent
     * with every new comment and goes back to "none" whenever the input box becomes empty.
     */
    public static String recipient = "none";
    private ArrayList<Comment> comment_ArrayList;
    private BenefitCommentListAdapter comment_ListAdapter;
    private EditText comment_EditText;
    private String isLogIn, email, nickname;
    private LinearLayout loadingLayout;
    /**
     * These paging flags are static, so onCreate must reset all three before the list can load; a
     * stale isLastpage of true would block every page load.
     */
    public static boolean isLoading;
    public static boolean isLastpage;
    /**
     * Holds the number of the next page to ask for, counted from 1 with 10 comments per page.
     */
    public static int pageNum = 1;
    private String writerDeviceNumber;
    /**
     * Once a matching answer is found this stays true for the rest of the screen's life, because
     * isDuplicate() only ever sets it.
     */
    private boolean isDuplicate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header is inflated without a parent and only joins the screen when it is added to
        // the list below, so its views must be found through header, not findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_detail);
        View header = LayoutInflater.from(this).inflate(R.layout.benefit_detail_header, null, false);
        Intent intent = getIntent();
        // The rest of onCreate dereferences benefit directly, so this screen needs the "benefit"
        // extra to be present.
        benefit = (Benefit) intent.getSerializableExtra("benefit");

        mGlideRequestManager = Glide.with(this);
        mProgressDialog = new ProgressDialog(this);

        // Reset the static paging state left over by an earlier instance of this screen.
        isLastpage = false;
        isLoading = false;
        pageNum = 1;

        Log.e("받는이 변경 전", recipient);

        writerDeviceNumber = "none";
        // Login state and identity come from the "account" preferences; isLogIn is compared with
        // "YES" and "NO" elsewhere, and a missing value counts as "NO".
        SharedPreferences pref = getSharedPreferences("account", Activity.MODE_PRIVATE);
        isLogIn = pref.getString("isLogIn", "NO");
        email = pref.getString("email", "");
        nickname = pref.getString("nickname", "");

        heart_ImageView = findViewById(R.id.benefit_detail_heart_animation);
        back_Btn = (ImageView) findViewById(R.id.benefit_detail_back_btn);
        back_Btn.setOnClickListener(onClickListener);
        share_Btn = (Button) findViewById(R.id.benefit_detail_share_btn);
        share_Btn.setOnClickListener(onClickListener);
        like_Btn = (Button) findViewById(R.id.benefit_detail_like_btn);
        like_Btn.setOnClickListener(onClickListener);
        request_Btn = (Button) findViewById(R.id.benefit_detail_request_btn);
        request_Btn.setOnClickListener(onClickListener);

        imageView1 = header.findViewById(R.id.benefit_detail_imageview1);
        imageView2 = header.findViewById(R.id.benefit_detail_imageview2);
        imageView3 = header.findViewById(R.id.benefit_detail_imageview3);
        imageView4 = header.findViewById(R.id.benefit_detail_imageview4);
        imageView5 = header.findViewById(R.id.benefit_detail_imageview5);

        contentsTextView = header.findViewById(R.id.benefit_detail_contents);
        contentsTextView.setText(benefit.getContents());
        // The first image is always loaded and clickable; images 2 to 5 are shown only when
        // present.
        mGlideRequestManager.load(image_server + benefit.getImage1()).transition(withCrossFade()).into(imageView1);
        imageView1.setOnClickListener(onClickListener);

        // Both a Java null and the literal text "null" mean there is no image, so the view keeps
        // its layout visibility and gets no click listener.
        if(benefit.getImage2() != null && !benefit.getImage2().equals("null")){
            imageView2.setVisibility(View.VISIBLE);
            imageView2.setOnClickListener(onClickListener);
            mGlideRequestManager.load(image_server + benefit.getImage2()).transition(withCrossFade()).into(imageView2);
        }
        if(benefit.getImage3() != null && !benefit.getImage3().equals("null")){
            imageView3.setVisibility(View.VISIBLE);
            imageView3.setOnClickListener(onClickListener);
            mGlideRequestManager.load(image_server + benefit.getImage3()).transition(withCrossFade()).into(imageView3);
        }
        if(benefit.getImage4() != null && !benefit.getImage4().equals("null")){
            imageView4.setVisibility(View.VISIBLE);
            imageView4.setOnClickListener(onClickListener);
            mGlideRequestManager.load(image_server + benefit.getImage4()).transition(withCrossFade()).into(imageView4);
        }
        if(benefit.getImage5() != null && !benefit.getImage5().equals("null")){
            imageView5.setVisibility(View.VISIBLE);
            imageView5.setOnClickListener(onClickListener);
            mGlideRequestManager.load(image_server + benefit.getImage5()).transition(withCrossFade()).into(imageView5);
        }

        // Counter labels start from the counts in the passed benefit; only the like label is
        // raised locally after a successful like.
        like_Btn.setText("좋아요 (" + benefit.getLike_count() + ")");
        share_Btn.setText("공 유 (" + benefit.getShare_count() + ")");

        comment_count_TextView = header.findViewById(R.id.benefit_detail_comment_count);
        comment_count_TextView.setText(benefit.getComment_count()+"");
        comment_EditText = header.findViewById(R.id.benefit_detail_input_edittext);
        comment_Button = header.findViewById(R.id.benefit_detail_input_button);
        comment_Button.setOnClickListener(onClickListener);
        comment_EditText.setOnTouchListener(onTouchListener);
        // Filters comment input and keeps the send button and recipient in step with whether the
        // box is empty.
        comment_EditText.addTextChangedListener(new TextWatcher() {
            String beforeText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("체크", s.toString());
                // Reject quotes, percent signs and line breaks by restoring the previous text
                if(s.toString().contains("'") || s.toString().contains("%") || s.toString().contains("\n")){
                    // Setting the text again calls this watcher once more, but the restored text
                    // no longer holds the rejected character, so it does not loop; typing a quote
                    // after "ab" puts back "ab" with the cursor at position 2.
                    String restoredText = beforeText;
                    comment_EditText.setText(restoredText);
                    comment_EditText.setSelection(restoredText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box disables sending and clears the recipient, so the next comment goes
                // to "none" unless something sets recipient again.
                if(s == null || s.length() == 0){
                    comment_Button.setEnabled(false);
                    comment_EditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    recipient = "none";
                    Log.e("받는이 변경 후", recipient);
                }else{
                    // Sending is enabled only for a logged-in user; logged-out users are sent to
                    // the login prompt by the touch listener instead.
                    if(isLogIn.equals("YES")){
                        comment_Button.setEnabled(true);
                    }
                }
            }
        });

        comment_ListView = (ListView)findViewById(R.id.benefit_detail_comment_listview);
        // The header and the loading footer must be added before setAdapter, which the ListView
        // requires for header and footer views.
        comment_ListView.addHeaderView(header);
        comment_ArrayList = new ArrayList<>();
        comment_ListAdapter = new BenefitCommentListAdapter(this, R.layout.comment_listrow,
                "benefit", comment_ArrayList, nickname, comment_EditText);
        // The null click listener makes the footer take clicks so taps on the spinner row are not
        // handled as item clicks.
        loadingLayout = (LinearLayout)View.inflate(this, R.layout.loading, null);
        loadingLayout.setOnClickListener(null);
        comment_ListView.addFooterView(loadingLayout);
        comment_ListView.setAdapter(comment_ListAdapter);
        // The first comment page is not requested here; it comes from this listener once the list
        // lays out with only its header and footer, which already meets the scroll condition.
        comment_ListView.setOnScrollListener(listViewOnScrollListener);

        // Shows the request button for membership benefits, then counts this view on the server
        // without waiting for an answer.
        isMembership();
        increaseClickCount();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // Preferences are read again on each click, so a login finished in another screen
            // applies without rebuilding this one.
            SharedPreferences pref = getSharedPreferences("account", Activity.MODE_PRIVATE);
            isLogIn = pref.getString("isLogIn", "NO");
            email = pref.getString("email", "");
            nickname = pref.getString("nickname", "");

            switch (view.getId()){
                case R.id.benefit_detail_back_btn:
                    finish();
                    break;
                case R.id.benefit_detail_share_btn:
                    // 링크 복사 창 popup
                    AlertDialog.Builder builder = new AlertDialog.Builder(BenefitDetailActivity.this);
                    builder.setTitle("포인핸드 링크")
                            .setMessage("링크를 복사해서 공유하고 싶은 곳에 붙여넣기 하세요.")
                            .setCancelable(true)
                            .setPositiveButton("복사", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The share count goes up on the server only when the user
                                    // chooses to copy, not when the dialog opens.
                                    increaseShareCount();
                                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The copied link carries this benefit's idx as a query
                                    // parameter.
                                    String link = "http://link.example/link/linker.html?type=benefit&idx=" + benefit.getIdx();
                                    ClipData clipData = ClipData.newPlainText("benefit_link", link);
                                    clipboardManager.setPrimaryClip(clipData);
                                    Toast.makeText(BenefitDetailActivity.this, "링크를 복사했습니다.", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                case R.id.benefit_detail_like_btn:
                    // The local database records which benefit ids this device has liked; a hit
                    // means the like is refused without a network call.
                    DbOpenHelper dbOpenHelper = new DbOpenHelper(BenefitDetailActivity.this);
                    dbOpenHelper.open();

                    if(!dbOpenHelper.isBenefitData(benefit.getIdx() + "")){
                        PawInHandInterface client = createRestService(PawInHandInterface.class, BenefitDetailActivity.this);
                        // A second tap before the answer would count the like twice.
                        like_Btn.setEnabled(false);
                        client.increaseBenefitLikeCount(benefit.getIdx()).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                // Re-enabled on every answer, success or not, so a failed request
                                // does not leave the button dead.
                                like_Btn.setEnabled(true);
                                if(response.isSuccessful()) {
                                    // 내부 db에 저장하기
                                    DbOpenHelper dbOpenHelper = new DbOpenHelper(BenefitDetailActivity.this);
                                    dbOpenHelper.open();
                                    // The id is stored only after the server accepts the like;
                                    // this helper is opened here because the one above is closed
                                    // as soon as the request is queued.
                                    dbOpenHelper.insertBenefitColumn(benefit.getIdx() +"");
                                    dbOpenHelper.close();
                                    // 좋아요 증가 및 텍스트 출력
                                    benefit.setLike_count(benefit.getLike_count() + 1);
                                    like_Btn.setText("좋아요 ("  + benefit.getLike_count() + ")");
                                    animateHeart(heart_ImageView);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                like_Btn.setEnabled(true);
                            }
                        });

                    }else{
                        Toast.makeText(BenefitDetailActivity.this, "이미 좋아요를 누르셨습니다.", Toast.LENGTH_SHORT).show();
                    }
                    // Runs right after the request is queued, before its answer arrives.
                    dbOpenHelper.close();
                    break;
                case R.id.benefit_detail_request_btn:
                    // Starts the request flow, which first asks the server whether this email
                    // already applied.
                    isDuplicate();
                    break;
                case R.id.benefit_detail_input_button:
                    // The comment is keyed to this benefit's idx and tagged with the user's email
                    // as the device field.
                    String commentContent = comment_EditText.getText().toString();
                    Comment comment = new Comment();
                    comment.setContent(commentContent);
                    comment.setNotify_number(benefit.getIdx()+"");
                    comment.setUser_device_number(email);
                    insertCommentToServer(comment);

                    // Hides the keyboard right away, while the post is still in flight.
                    InputMethodManager berforeManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE) ;
                    berforeManager.hideSoftInputFromWindow(comment_EditText.getWindowToken(),0);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only the initial press is checked, so one tap shows at most one login dialog.
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                SharedPreferences pref = getSharedPreferences("account", Activity.MODE_PRIVATE);
                String islogIn = pref.getString("isLogIn", "NO");

                if(islogIn.equals("NO")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(BenefitDetailActivity.this);
                    builder.setTitle("알 림")
                            .setMessage("로그인 후 사용할 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(BenefitDetailActivity.this, LogInActivity.class);
                                    // Opens login with request code 1 and a right-to-left slide
                                    // transition.
                                    startActivityForResult(intent, 1);
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            // Returning false lets the EditText still handle the touch as usual, so it takes focus
            // and shows the keyboard.
            return false;
        }
    };

    // HEART 애니메이션
    public void animateHeart(ImageView heart_ImageView) {
        heart_ImageView.setVisibility(View.VISIBLE);

        // Grows the heart from nothing to full size around its own centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        prepareAnimation(scaleAnimation);

        AlphaAnimation fadeAnimation = new AlphaAnimation(0f, 1f);
        prepareAnimation(fadeAnimation);

        // true makes both animations share one interpolator; the 700 ms set on the set applies to
        // each child.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(fadeAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(700);
        // Keeps the final frame; because each child plays forward then backward, that frame is
        // scale 0 and alpha 0.
        animationSet.setFillAfter(true);

        heart_ImageView.startAnimation(animationSet);
        heart_ImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * One repeat in REVERSE mode plays the animation forward and then back, two passes in all, so
     * the heart pops in and out again.
     */
    private Animation prepareAnimation(Animation animation) {
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * Loads the next page of 10 comments and appends it; the scroll listener sets isLoading before
     * calling, and every path of the callback clears it.
     */
    private void getCommentList(){
        PawInHandInterface client = createRestService(PawInHandInterface.class,this);
        // The offset comes from pageNum before it is raised: page 1 asks for offset 0, then
        // pageNum is 2 and the next call asks for offset 10.
        client.getCommentList("benefit", benefit.getIdx()+"", (pageNum++-1)*10, 10).enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(@NonNull Call<List<Comment>> call, @NonNull Response<List<Comment>> response) {
                if(response.isSuccessful()){
                    List<Comment> list = response.body();
                    // A short page means the server has nothing more, so paging stops and the
                    // spinner footer is removed; an exactly full last page needs one more, empty,
                    // request to find the end.
                    if(list.size() < 10){
                        isLastpage = true;
                        loadingLayout.setVisibility(View.GONE);
                    }
                    // Pages are appended in arrival order, after the comments already shown.
                    comment_ArrayList.addAll(list);
                    comment_ListAdapter.notifyDataSetChanged();
                    isLoading = false;
                }else{
                    // Undo the increment so the same page is asked for again on the next scroll.
                    pageNum--;
                    isLoading = false;
                }
            }
            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                pageNum--;
                isLoading = false;
            }
        });
    }

    /**
     * 댓글 등록
     */
    private void insertCommentToServer(Comment comment) {
        // The progress dialog blocks the screen until the post answers; every callback path
        // dismisses it.
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();
        PawInHandInterface client = createRestService(PawInHandInterface.class,this);
        // The comment is sent with two extra string parts: the current recipient and a fixed
        // address.
        client.insertComment("benefit", comment, MultiPartGenerator.createPartFromString(recipient), MultiPartGenerator.createPartFromString("admin@mail.example")).enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(@NonNull Call<List<Comment>> call, @NonNull Response<List<Comment>> response) {
                mProgressDialog.dismiss();
                if (response.isSuccessful()) {
                    Toast.makeText(BenefitDetailActivity.this,"댓글이 등록되었습니다",Toast.LENGTH_LONG).show();
                    mProgressDialog.dismiss();
                    List<Comment> list = response.body();
                    // The server answers with a fresh list that replaces the shown comments, so
                    // the new comment appears without a separate reload.
                    comment_ArrayList.clear();
                    comment_ArrayList.addAll(list);
                    comment_EditText.setText("");
                    comment_ListAdapter.notifyDataSetChanged();
                    comment_ListView.smoothScrollToPosition(0);
                    loadingLayout.setVisibility(View.VISIBLE);
                    // Treats the returned list as page 1: the next scroll load asks for offset 10,
                    // and the footer is shown again so paging can resume.
                    pageNum = 2;
                    isLastpage = false;
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * 공익 조회수 증가
     */
    public void increaseClickCount(){
        PawInHandInterface client = createRestService(PawInHandInterface.class, this);
        // Fire-and-forget: the result is ignored and nothing on screen changes.
        client.increaseBenefitClickCount(benefit.getIdx()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 공익 공유 횟수 증가
     */
    public void increaseShareCount(){
        // Like the view count, this request's result is not used and the share label is not
        // changed.
        PawInHandInterface client = createRestService(PawInHandInterface.class, this);
        client.increaseBenefitShareCount(benefit.getIdx()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 멤버십 공익일 경우 신청하기 버튼 Visible
     */
    public void isMembership(){
        // The request button is made visible only here, only when the membership field equals
        // "멤버십".
        if(benefit.getIs_membership().equals("멤버십")){
            request_Btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 혜택 신청
     */
    public void insertBenefitAnswer(){
        // Sends an answer holding only the user's email and this benefit's idx, then reports the
        // outcome in a dialog.
        PawInHandInterface client = createRestService(PawInHandInterface.class,this);
        AlertDialog.Builder builder = new AlertDialog.Builder(BenefitDetailActivity.this);

        BenefitAnswer benefitAnswer = new BenefitAnswer();
        benefitAnswer.setEmail(email);
        benefitAnswer.setBenefit(benefit.getIdx());

        client.insertBenefitAnswer(benefitAnswer).enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {
                    // On success, confirming the dialog opens the membership benefit tabs screen.
                    builder.setMessage("신청이 완료되었습니다.")
                            .setCancelable(true)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(BenefitDetailActivity.this, MembershipBenefitTabActivity.class);
                                    startActivity(intent);
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // A non-success reply only shows a retry message; the user must press request
                    // again.
                    builder.setMessage("신청이 완료되지 않았습니다. 다시 시도해주세요.")
                            .setCancelable(true)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                // A network failure shows a short toast instead of a dialog.
                Toast.makeText(BenefitDetailActivity.this, "서버연결 실패", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 공익에 신청 여부
     */
    public void isDuplicate(){
        // Fetches every answer by this email and chooses among four outcomes: open the question
        // form, confirm a direct request, refuse a duplicate, or report that the benefit has
        // ended.
        PawInHandInterface client = createRestService(PawInHandInterface.class,this);
        AlertDialog.Builder builder = new AlertDialog.Builder(BenefitDetailActivity.this);

        // The email comes from the last preference read in the click listener.
        client.getBenefitAnswerByEmail(email).enqueue(new Callback<List<BenefitAnswer>>() {
            @Override
            public void onResponse(Call<List<BenefitAnswer>> call, Response<List<BenefitAnswer>> response) {
                if (response.isSuccessful()) {
                    List<BenefitAnswer> list = response.body();
                    AlertDialog.Builder requestBuilder = new AlertDialog.Builder(BenefitDetailActivity.this);
                    // Stops at the first answer whose benefit id equals this benefit's idx; an
                    // empty list leaves isDuplicate unchanged.
                    for (int i = 0; i < list.size(); i++) {
                        BenefitAnswer benefitAnswer = list.get(i);
                        if(benefitAnswer.getBenefit() == benefit.getIdx()){
                            isDuplicate = true;
                            break;
                        }
                    }
                    // Only a benefit in state "진행중" accepts requests; any other state shows the
                    // ended message, even before the duplicate check matters.
                    if(benefit.getState().equals("진행중")){
                        if(!isDuplicate){
                            // Benefits with questions open the request form with email and idx;
                            // the rest need only a confirmation and are submitted directly.
                            if(benefit.getIs_question().equals("YES")){
                                Intent intent = new Intent(BenefitDetailActivity.this, MembershipBenefitRequestActivity.class);
                                intent.putExtra("email", email);
                                intent.putExtra("idx", benefit.getIdx());
                                startActivity(intent);
                            }else{
                                // Confirming calls insertBenefitAnswer, which makes the actual
                                // submission.
                                requestBuilder.setTitle("혜택 신청")
                                        .setMessage("혜택을 신청하시겠습니까?.")
                                        .setCancelable(true)
                                        .setPositiveButton("신청하기", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                insertBenefitAnswer();
                                            }
                                        })
                                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert = requestBuilder.create();
                                alert.show();
                            }

                        }else{
                            // Refuses a second request for the same benefit.
                            builder.setMessage("중복신청은 불가능 합니다. 취소 후 다시 신청해주세요.")
                                    .setCancelable(true)
                                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }else{
                        // Shown for any state other than "진행중".
                        builder.setMessage("혜택이 종료되었습니다. \n다음에 다시 신청해주세요.")
                                .setCancelable(true)
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<List<BenefitAnswer>> call, Throwable t) {
                // Network failure gives a toast; a non-success response shows nothing.
                Toast.makeText(BenefitDetailActivity.this, "서버연결 실패", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the next comment page when the list is scrolled to its end.
     */
    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last visible row reaches the end of the list; header and footer count
            // as rows, so an empty list still has a total of 2 and qualifies.
            if(firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0) {
                // Setting isLoading before the call stops repeated scroll events from starting a
                // second load of the same page.
                if(!isLoading && !isLastpage) {
                    isLoading = true;
                    getCommentList();
                }
            }
        }
    };
}
