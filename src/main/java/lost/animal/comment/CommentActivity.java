/*
 * Shows the comments for one post and lets a signed-in user add one. The list loads from the
 * server ten at a time: a scroll listener asks for the next page when the end comes into view, and
 * each reply is appended. Posting sends a Comment and replaces the whole list with the server's
 * reply, then resets paging to continue from the second page. Touching the input box first checks
 * sign-in state and then phone verification. Paging flags, type and recipient are public static
 * fields, so they are reset in onCreate.
 */
package lost.animal.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.login.LogInActivity;
import lost.animal.auth.AuthTelActivity;
import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentActivity extends Activity {

    private ListView comment_ListView;
    private Button comment_Button;
    private EditText comment_EditText;
    private ArrayList<Comment> comment_ArrayList;
    private CommentListAdapter comment_ListAdapter;
    /**
     * "none" means no particular recipient. It goes back to "none" whenever the input is emptied
     * and is sent as a multipart part with every insert.
     */
    public static String recipient = "none";
    private LinearLayout loadingLayout;
    private String isLogIn;
    private String email, nickname;
    private String notifyNumber, detailUrl;
    //list-view pagination
    public static int pageNum = 1;
    /**
     * Stays true while a page request is in flight, so scroll events don't start a second one.
     */
    public static boolean isLoading;
    /**
     * Set once a page comes back with fewer than 10 comments, which stops further page requests.
     */
    public static boolean isLastpage;
    private ProgressDialog mProgressDialog;
    /**
     * Taken from the "type" extra and passed to both the list and insert calls.
     */
    public static String type;
    private ImageView back_Btn, home_Btn;
    private BackAndHomeClickListenerSetter backAndHome;
    private String writerDeviceNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Initialize back, home button
        back_Btn = (ImageView) findViewById(R.id.comment_back_btn);
        home_Btn = (ImageView) findViewById(R.id.comment_home_btn);
        backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        mProgressDialog = new ProgressDialog(CommentActivity.this);
        // These static flags outlive earlier instances, so each new screen starts again from page
        // 1 with no request in flight.
        isLastpage = false;
        isLoading = false;
        pageNum = 1;
        Log.e("받는이 변경 전", recipient);
        //인증 닉네임
        SharedPreferences pref = getSharedPreferences("account", MODE_PRIVATE);
        isLogIn = pref.getString("isLogIn", "NO");
        email = pref.getString("email", "");
        nickname = pref.getString("nickname", "");


        type = getIntent().getStringExtra("type");
        notifyNumber = (String) getIntent().getSerializableExtra("NotifyNumber");
        writerDeviceNumber = getIntent().getStringExtra("writerDeviceNumber");
        // The writer's number is kept only when it differs from the signed-in email. Commenting on
        // one's own post, or having no extra, stores "none" so the insert call always gets a
        // non-null part.
        if (writerDeviceNumber != null && !email.equals(writerDeviceNumber)) {

            Log.e("글쓴이 기기번호", writerDeviceNumber);
        } else {

            writerDeviceNumber = "none";
        }

        detailUrl = (String) getIntent().getSerializableExtra("DetailUrl");

        // Defaults to "none"; in this class the value is only logged.
        if (detailUrl == null) {
            detailUrl = "none";
        }

        Log.e("NotifyNumber", notifyNumber);
        Log.e("DetailUrl", detailUrl);
        Log.e("isLoading", isLoading + "");
        Log.e("isLastPage", isLastpage + "");
        //set EditText
        comment_EditText = (EditText) findViewById(R.id.input_edittext);
        //set Button
        comment_Button = (Button) findViewById(R.id.input_button);
        comment_Button.setOnClickListener(onClickListener);
        comment_EditText.setOnTouchListener(onTouchListener);
        comment_EditText.addTextChangedListener(new TextWatcher() {

            // Holds the text as it was before each edit, recorded in beforeTextChanged, so a
            // rejected edit can be undone.
            String beforeText;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("체크",s.toString());
                // Apostrophes, percent signs and newlines are refused by putting the previous text
                // back with the cursor at its end. Typing an apostrophe after "it" restores "it".
                // setText runs this watcher again, but the restored text has none of these
                // characters, so it does not loop.
                if (s.toString().contains("\'") || s.toString().contains("%") || s.toString().contains("\n")) {

                    String restoredText = beforeText;
                    comment_EditText.setText(restoredText);
                    comment_EditText.setSelection(restoredText.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box disables sending and clears the recipient. Non-empty text enables
                // the button only for a signed-in user; otherwise the button is left as it was.
                if (s == null || s.length() == 0) {
                    comment_Button.setEnabled(false);
                    comment_EditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    recipient = "none";
                    Log.e("받는이 변경 후", recipient);
                } else {
                    if (isLogIn.equals("YES")) {
                        comment_Button.setEnabled(true);
                    }
                }

            }
        });

        //list-view pagination
        comment_ListView = (ListView) findViewById(R.id.comment_listview);
        comment_ArrayList = new ArrayList<>();
        comment_ListAdapter = new CommentListAdapter(CommentActivity.this, R.layout.comment_listrow, comment_ArrayList, nickname, comment_EditText);
        loadingLayout = (LinearLayout) View.inflate(this, R.layout.loading, null);
        loadingLayout.setOnClickListener(null);
        // The loading row is added as a footer before setAdapter, which older ListView versions
        // require. It also counts in the scroll listener's total item count.
        comment_ListView.addFooterView(loadingLayout);
        comment_ListView.setAdapter(comment_ListAdapter);
        comment_ListView.setOnScrollListener(listViewOnScrollListener);
    }

    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public synchronized void onScroll(AbsListView absListView, int i, int i2, int i3) {

            // i is the first visible row, i2 the visible count and i3 the total including the
            // footer. With rows 5 to 10 visible out of 11, 5 + 6 >= 11 fires. An empty list still
            // has the footer, so total 1 with 1 visible triggers the first load. i3 != 0 skips
            // calls made before anything is laid out.
            if (i + i2 >= i3 && i3 != 0 && !isLoading && !isLastpage) {

                // Set before the request is queued, so the scroll events that follow skip until a
                // callback clears it.
                isLoading = true;
                getCommentList();
            }
        }
    };

    private void getCommentList() {
        PawInHandInterface retrofitInterface = ServiceGenerator.createRestService(PawInHandInterface.class, CommentActivity.this);
        // The post-increment uses the current page for the offset and then advances it. With
        // pageNum 1 this asks for offset 0 and count 10, leaving pageNum at 2; pageNum 3 gives
        // offset 20.
        Call<List<Comment>> call = retrofitInterface.getCommentList(type, notifyNumber, (pageNum++ - 1) * 10, 10);

        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful()) {
                    List<Comment> comments = response.body();

                    // A short page marks the end and hides the footer. If the last page holds
                    // exactly 10, one more request returns none, and that empty reply sets the
                    // flag.
                    if (comments.size() < 10) {
                        isLastpage = true;
                        loadingLayout.setVisibility(View.GONE);
                    }

                    comment_ArrayList.addAll(comments);
                    comment_ListAdapter.notifyDataSetChanged();
                    // The flag is cleared once the response has been handled.
                    isLoading = false;
                } else {
                    // Rolls the page back so the next scroll retries the same offset.
                    pageNum--;
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                // Same rollback for a network failure.
                pageNum--;
                isLoading = false;
            }
        });
    }


    /**
     * Shows a blocking progress dialog while the comment is sent. Only a successful reply changes
     * the list; any other reply or a failure just dismisses the dialog.
     */
    private void insertCommentToServer(Comment comment) {

        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface retrofitInterface = ServiceGenerator.createRestService(PawInHandInterface.class, CommentActivity.this);
        Call<List<Comment>> call = retrofitInterface.insertComment(type, comment, MultiPartGenerator.createPartFromString(recipient), MultiPartGenerator.createPartFromString(writerDeviceNumber));
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {

                mProgressDialog.dismiss();
                if (response.isSuccessful()) {
                    Toast.makeText(CommentActivity.this, "댓글이 등록되었습니다", Toast.LENGTH_LONG).show();
                    List<Comment> comments = response.body();
                    // The server's reply replaces everything loaded so far, not just adding the
                    // new comment.
                    comment_ArrayList.clear();
                    comment_ArrayList.addAll(comments);
                    comment_EditText.setText("");
                    comment_ListAdapter.notifyDataSetChanged();
                    comment_ListView.smoothScrollToPosition(0);
                    loadingLayout.setVisibility(View.VISIBLE);
                    // The reply counts as page 1, so the next scroll fetches offset 10. The footer
                    // and isLastpage are reset so paging can go on.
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

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds the Comment from the box text, this post's notify number and the signed-in
            // email. The keyboard is hidden right after the upload is queued, without waiting for
            // the reply.
            if (v.getId() == R.id.input_button) { // >> 업로드 버튼

                String comment = comment_EditText.getText().toString();
                Comment comment_Object = new Comment();
                comment_Object.setContent(comment);
                comment_Object.setNotify_number(notifyNumber);
                comment_Object.setUser_device_number(email);

                insertCommentToServer(comment_Object);
                // 소프트 키보드 내리기
                InputMethodManager imm = (InputMethodManager) CommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(comment_EditText.getWindowToken(), 0);
            }
        }
    };


    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Runs on the first touch of each gesture. Signed-out users get a dialog leading to
            // login; signed-in users trigger a phone-verification lookup.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                SharedPreferences pref = getSharedPreferences("account",MODE_PRIVATE);

                if(pref.getString("isLogIn", "NO").equals("NO")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
                    builder.setTitle("알 림")
                            .setMessage("로그인 후 사용할 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(CommentActivity.this,LogInActivity.class);
                                            // Request code 1 is the one onActivityResult checks to
                                            // reload account data.
                                            startActivityForResult(intent, 1);
                                            overridePendingTransition(R.anim.fade_in, 0);
                                        }
                                    })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    //휴대폰 인증 유무 체크
                    getTelByEmail(email);
                }
            }
            // Returning false leaves the touch to the EditText, so it still takes focus and shows
            // the keyboard.
            return false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the cached account values are read again, so later text changes
        // enable the send button and new comments carry the new email.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Toast.makeText(CommentActivity.this, "환영합니다! 포인핸드에 로그인하셨습니다.", Toast.LENGTH_SHORT).show();
                //sharedPreference 값 갱신해주기
                SharedPreferences pref = getSharedPreferences("account",MODE_PRIVATE);
                isLogIn = pref.getString("isLogIn", "NO");
                email = pref.getString("email", "");
                nickname = pref.getString("nickname", "");

            }
        }
    }

    /**
     * Asks the server whether the account has a verified phone. Any result other than "YES" shows
     * a dialog leading to AuthTelActivity and clears and unfocuses the input. Failed or
     * unsuccessful calls leave the input as it was.
     */
    private void getTelByEmail(String email) {
        PawInHandInterface retrofitInterface = ServiceGenerator.createRestService(PawInHandInterface.class, CommentActivity.this);
        Call<ResultClass> call = retrofitInterface.getTelByEmail(email);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {
                    ResultClass data = response.body();
                    String result = data.getResult();
                    String resultInfo = data.getResultInfo();
                    if(!result.equals("YES")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                CommentActivity.this);
                        builder.setTitle("알 림")
                                .setMessage("휴대폰 인증 후 사용할 수 있습니다.")
                                .setCancelable(true)
                                .setPositiveButton("인증하기",new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(CommentActivity.this,AuthTelActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
                                            }
                                        })
                                .setNegativeButton("취소",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        comment_EditText.setText("");
                        comment_EditText.clearFocus();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {

            }
        });
    }
}
