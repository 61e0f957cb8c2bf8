/*
 * Builds a sectioned menu screen and sends each tap to another screen, an email chooser, a store
 * page, a web page or a KakaoLink share. onCreate reads the login flag, email and nickname from
 * the "account" SharedPreferences, fills the shared items list in a fixed order and binds it
 * through EntryAdapter, so each case of the item-click switch is tied to one list position. Two
 * asynchronous Retrofit calls then may append an admin entry and may fill membership, which
 * onClick uses to decide where the membership button leads. onActivityResult swaps the row at
 * index 1 between login and profile as the login state changes.
 */
package lost.animal.mymenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.login.LogInActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.account.profile.animallike.ProfileAnimalLikeActivity;
import lost.animal.admin.AdminActivity;
import lost.animal.alarm.AlarmActivity;
import lost.animal.goods.GoodsShopActivity;
import lost.animal.main.R;
import lost.animal.membership.main.MembershipMainActivity;
import lost.animal.membership.register.MembershipTermsActivity;
import lost.animal.more.EntryAdapter;
import lost.animal.more.EntryItem;
import lost.animal.more.Item;
import lost.animal.more.SectionItem;
import lost.animal.mylist.MyListActivity;
import lost.animal.notice.NoticeListActivity;
import lost.animal.payments.order.OrderActivity;
import lost.animal.payments.order.OrderMainActivity;
import lost.animal.question.QuestionListActivity;
import lost.animal.rescue.RescueActivity;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.Membership;
import lost.animal.shelter.ShelterActivity;
import lost.animal.sponsor.SponsorActivity;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own View.OnClickListener; onClick reacts only to the view whose id is
 * mymenu_membership_btn and ignores every other view.
 */
public class MyMenuActivity extends Activity implements View.OnClickListener {

    private ImageView back_Btn,home_Btn;

    /**
     * Created once in onCreate from the two image views so both buttons get their back and home
     * listeners.
     */
    private BackAndHomeClickListenerSetter backAndHome;

    /**
     * Latest membership application for the logged-in email, or null when none was found or the
     * user logged out. It is set only inside getMembership's callback and cleared on logout in
     * onActivityResult.
     */
    private Membership membership;

    /**
     * Row order is the contract with the click switch: 0 MY MENU header, 1 login/profile, 2-5
     * my-menu entries, 6 INFORMATION header, 7-9 info entries, 10 SNS header, 11-14 SNS entries,
     * and 15 the admin entry once it is appended.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Built over items in onCreate; every change to items has to be followed by
     * notifyDataSetChanged or the list shows stale rows.
     */
    EntryAdapter adapter;

    ListView listview = null;

    /**
     * Only the exact string "YES" counts as logged in; a missing key reads as "NO". These three
     * fields are refreshed from preferences on every item tap and after a login or logout result.
     */
    private String isLogIn;
    private String email;
    private String nickname;

    // 리스트뷰의 아이템을 클릭시
    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        // Re-reads the account preferences on every tap so a login or logout done on another
        // screen is honoured, then dispatches on the list position rather than on the clicked
        // item.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // SharedPreference 에서 값을 가져와서, 로그인이 되어있는지 판단한 후, 되어있다면, 프로필을 보여줘야 한다.
            SharedPreferences prefs = getSharedPreferences("account", MODE_PRIVATE);
            isLogIn = prefs.getString("isLogIn", "NO");
            email = prefs.getString("email", "");
            nickname = prefs.getString("nickname", "");


            switch (position)
            {
                case 1: // 프로필

                    // Logged in: row 1 is refreshed with the stored email before the profile
                    // opens. Request code 2 lets onActivityResult treat a RESULT_OK return from
                    // the profile as a logout.
                    if(isLogIn.equals("YES")) {
                        items.set(1, new EntryItem("프로필", "나의 프로필을 설정하세요", email,true));
                        adapter.notifyDataSetChanged();

                        Intent intent = new Intent(MyMenuActivity.this, ProfileMainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP makes Android bring an existing instance of the
                        // target forward and finish the activities above it, instead of stacking a
                        // duplicate.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("nickname",nickname);
                        startActivityForResult(intent,2);
                        // Called right after starting the activity so the slide-in-from-right
                        // animation replaces the default transition.
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        Log.e("case 1", "clicked");
                        break;
                    }
                    else{
                        // Logged out: request code 1 marks this as a login attempt, and a
                        // RESULT_OK return makes onActivityResult turn row 1 into the profile row.
                        Intent intent = new Intent(MyMenuActivity.this, LogInActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent,1);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        Log.e("case 1", "clicked");
                        break;

                    }


                case 2: // 나의 관심동물

                    // Logged-in users get the per-account interest screen with their nickname;
                    // everyone else falls back to MyListActivity.
                    if(isLogIn.equals("YES")) {
                        Intent intent = new Intent(MyMenuActivity.this, ProfileAnimalLikeActivity.class);
                        intent.putExtra("nickname",nickname);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        Log.e("case 2", "clicked");
                        break;
                    }
                    else{
                        Intent intent = new Intent(MyMenuActivity.this, MyListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        Log.e("case 2", "clicked");
                        break;

                    }

                case 3: // 주변 보호소 정보

                    // Unbraced cases share one switch scope, so each needs its own variable name
                    // (intent, intent2, intent4 and so on); the braced if/else blocks above can
                    // reuse "intent".
                    Intent intent = new Intent(MyMenuActivity.this, ShelterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    Log.e("case 3", "clicked");
                    break;

                case 4: // 동물등록 조회

                    Intent intent2 = new Intent(MyMenuActivity.this, RescueActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    Log.e("case 4", "clicked");
                    break;

                case 5: // 푸시알림설정

                    Intent intent4 = new Intent(MyMenuActivity.this, AlarmActivity.class);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent4);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    Log.e("case 5", "clicked");
                    break;


                case 7: // 공지사항

                    Intent intent6 = new Intent(MyMenuActivity.this, NoticeListActivity.class);
                    intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent6);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    Log.e("case 7", "clicked");
                    break;

                case 8: // 문의하기

                    // ACTION_SEND with the message/rfc822 type narrows the chooser to apps that
                    // handle email; recipient, subject and a prefilled question template travel as
                    // extras.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@app.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "포인핸드에 물어보세요 (android)");
                    i.putExtra(Intent.EXTRA_TEXT   ,"" +
                            "○ 질문내용 : \n\n" +
                            "* 포인핸드팀은 전국 보호소나 정부기관과 관련이 없습니다." +
                            " 보호소나 동물에 대한 질문은 앱에 표기된 지자체나 보호소로 문의바랍니다.");
                    try {
                        // If no activity can take the intent, the ActivityNotFoundException is
                        // caught and a toast is shown instead of the app crashing.
                        startActivity(Intent.createChooser(i, "이메일 보내기"));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(MyMenuActivity.this, "메일 앱이 설치되어있지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                    Log.e("case 8", "clicked");
                    break;

                case 9: // 자주하는 질문

                    Intent intent7 = new Intent(MyMenuActivity.this, QuestionListActivity.class);
                    intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent7);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    Log.e("case 9", "clicked");
                    break;


                case 11: // 포인핸드 인스타그램

                    // Opens the web page through whichever app handles ACTION_VIEW for this URL.
                    Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/sample_account"));
                    startActivity(instagram);
                    Log.e("case 11", "clicked");
                    break;

                case 12: // 별점 / 추천사 남기기

                    Intent review = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=lost.animal.main"));
                    try {
                        startActivity(review);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(MyMenuActivity.this, "마켓 앱이 설치되어있지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                    Log.e("case 12", "clicked");
                    break;

                case 13: // 카카오톡 카카오링크 사용

                    try {

                        // sendAppData reports send errors through its own callback; this catch
                        // only covers exceptions thrown while the share is being started.
                        sendAppData();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("case 13", "clicked");
                    break;

                case 14: // 후원하기

                    Intent intent8 = new Intent(MyMenuActivity.this, SponsorActivity.class);
                    intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent8);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    Log.e("case 14", "clicked");

                    break;

                // Position 15 exists only after getAdminEmailByUserRole has appended the admin
                // entry; until then the list holds rows 0-14 and this case cannot be reached by a
                // tap.
                case 15: // 관리자 페이지

                    Intent intent9 = new Intent(MyMenuActivity.this, AdminActivity.class);
                    startActivity(intent9);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    Log.e("case 15", "clicked");
                    break;

                case 16: // 상품샵

                    Intent intent10 = new Intent(MyMenuActivity.this, GoodsShopActivity.class);
                    intent10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent10);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    Log.e("case 16", "clicked");
                    break;

                case 17: // 주문

                    Intent intent11 = new Intent(MyMenuActivity.this, OrderActivity.class);
                    intent11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent11);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    Log.e("case 17", "clicked");
                    break;
                case 18: // 주문 메인

                    Intent intent12 = new Intent(MyMenuActivity.this, OrderMainActivity.class);
                    intent12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent12);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    Log.e("case 18", "clicked");
                    break;
                // Section headers (0, 6, 10) and any position without its own case end here with
                // no action.
                default:
                    break;
            }

        }
    };


    /**
     * Runs once per activity instance: wires back and home, reads the account preferences, builds
     * the list in exactly the order the click switch expects, and then starts the asynchronous
     * admin and membership lookups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_menu);

        /* Back and Home Button 기능 시작 */
        back_Btn = (ImageView) findViewById(R.id.mymenu_back_btn);
        home_Btn = (ImageView) findViewById(R.id.mymenu_home_btn);

        backAndHome = new BackAndHomeClickListenerSetter(MyMenuActivity.this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();
        /* Back and Home Button 기능 끝 */

        listview = (ListView)findViewById(R.id.mymenu_listview);


        // SharedPreference 에서 값을 가져와서, 로그인이 되어있는지 판단한 후, 되어있다면, 프로필을 보여줘야 한다.
        SharedPreferences prefs = getSharedPreferences("account", MODE_PRIVATE);
        isLogIn = prefs.getString("isLogIn", "NO");
        email = prefs.getString("email", "");
        nickname = prefs.getString("nickname", "");


        //### 리스트뷰에 아이템 추가 시작
        //#마이메뉴 섹션 아이템
        items.add(new SectionItem("MY MENU"));

        // Row 1 depends on login state: a profile row with the stored email, or a login prompt
        // with empty text. Both pass true as the last argument, while every other entry passes
        // false.
        if(isLogIn.equals("YES"))
            items.add(new EntryItem("프로필","나의 프로필을 설정하세요",email,true));
        else
            items.add(new EntryItem("로그인","로그인이 필요합니다.","",true));

        items.add(new EntryItem("나의 관심동물","내가 관심있는 동물을 관리합니다","",false));
        items.add(new EntryItem("주변 보호소 정보","보호소를 찾아볼 수 있습니다","",false));
        items.add(new EntryItem("동물등록 조회","동물등록 정보를 확인합니다","",false));
        items.add(new EntryItem("푸시 알림 설정","새로운 소식에 대한 푸시 알림을 설정합니다","",false));

        //#정보 섹션 아이템
        items.add(new SectionItem("INFORMATION"));

        items.add(new EntryItem("공지사항","포인핸드팀에서 소식을 알립니다","",false));
        items.add(new EntryItem("문의하기","궁금한 점이 있으시면 메일을 보내주세요","",false));
        items.add(new EntryItem("자주하는 질문","많은 분들이 가장 궁금해하는 정보를 정리했습니다","",false));



        //#SNS 섹션 아이템
        items.add(new SectionItem("SNS"));
        items.add(new EntryItem("포인핸드 인스타그램","포인핸드팀과 인스타그램으로 소통하세요","",false));
        items.add(new EntryItem("별점/ 추천사 남기기","별점과 추천사를 남겨주세요","",false));
        items.add(new EntryItem("카톡친구에게 앱 추천하기","카톡친구에게 포인핸드를 알려주세요","",false));
        items.add(new EntryItem("포인핸드 후원하기","후원을 통해 앱 개선과 운영에 도움을 줄 수 있습니다","",false));

        // The click listener is set after the adapter, so every position the switch handles
        // already maps to a row.
        adapter = new EntryAdapter(this, items);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(listViewOnItemClickListener);
        //### 리스트뷰에 아이템 추가 끝


        getAdminEmailByUserRole(); // 관리자 계정이면 관리자 페이지 항목을 추가한다.
        // The membership lookup queries by email, so it runs only when logged in. The admin check
        // above runs either way, comparing against email, which is empty when logged out.
        if(isLogIn.equals("YES"))
            getMembership(); // 멤버십 신청 내역이 있으면 멤버십 버튼이 그 상태에 따라 연다.

    }

    /**
     * Only RESULT_OK returns are handled. Code 1 is a login and code 2 a logout from the profile;
     * code 0, used by the membership screens, has no branch and changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode,resultCode,data);

        if(resultCode == RESULT_OK)
        {
            if(requestCode == 1)
            {

                Toast.makeText(MyMenuActivity.this, "환영합니다! 포인핸드에 로그인하셨습니다.", Toast.LENGTH_SHORT).show();

                SharedPreferences prefs = getSharedPreferences("account", MODE_PRIVATE);
                isLogIn = prefs.getString("isLogIn", "NO");
                email = prefs.getString("email", "");


                // Index 1 is always the login/profile row, so it is replaced in place. The admin
                // check and membership fetch then run again with the newly stored email.
                items.set(1, new EntryItem("프로필","나의 프로필을 설정하세요",email,true));
                adapter.notifyDataSetChanged();
                getAdminEmailByUserRole();
                getMembership();

            }
            if(requestCode == 2) // 프로필 화면에서 로그아웃 후 돌아옴
            {
                Toast.makeText(MyMenuActivity.this, "정상적으로 로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();

                SharedPreferences prefs = getSharedPreferences("account", MODE_PRIVATE);
                isLogIn = prefs.getString("isLogIn", "NO");
                email = prefs.getString("email", "");


                // Logout turns row 1 back into the login prompt, forgets the membership, and trims
                // every row past index 14. For example, 16 rows with an admin entry become 15;
                // with exactly 15 rows the loop does nothing.
                items.set(1, new EntryItem("로그인","로그인이 필요합니다.","",true));
                membership = null;
                while (items.size() > 15)
                    items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();

            }

        }
    }

    // 카카오링크로 앱 추천 메시지를 보낸다
    public void sendAppData()
    {
        // 등록된 템플릿 ID로 카카오링크 메시지 전송
        KakaoLinkService.getInstance().sendCustom(this, "39554", null, new ResponseCallback<KakaoLinkResponse>() {
            // sendCustom sends a message built from a registered template id with no template
            // arguments (null); the result arrives asynchronously here. A failure is only logged,
            // and a success needs no action.
            @Override
            public void onFailure(ErrorResult errorResult) {
                Logger.e(errorResult.toString());
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {
            }

        });
    }

    /**
     * Shows a one-button alert titled with the app name; the OK button has no listener, so it only
     * dismisses the dialog.
     */
    private void alert(String message){
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(message).setPositiveButton(android.R.string.ok, null).create().show();
    }


    /**
     * Logged out leads to the login screen. With no application, the terms screen opens; for
     * rejected, renewal-needed or awaiting-approval status, an edit prompt appears first; any
     * other status opens the membership main screen.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if(id == R.id.mymenu_membership_btn) //멤버십
        {
            if(isLogIn.equals("YES"))
            {

                // membership is filled asynchronously, so a tap before getMembership has answered
                // also takes this branch and starts a new application.
                if(membership == null)
                {
                    Intent intent = new Intent(MyMenuActivity.this, MembershipTermsActivity.class);
                    startActivityForResult(intent,0);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
                else if(membership.getStatus().equals("반려") || membership.getStatus().equals("갱신필요") || membership.getStatus().equals("승인대기"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("멤버십 신청내역이 있습니다.\n수정하시겠습니까?")
                            .setCancelable(true)
                            .setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(MyMenuActivity.this, MembershipTermsActivity.class);
                                            // The existing application goes along as an extra so
                                            // the terms flow can edit it; membership is read when
                                            // OK is pressed, not when the dialog is built.
                                            intent.putExtra("membership",membership);
                                            startActivityForResult(intent,0);
                                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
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
                }
                else {

                    // Reached for any non-empty status other than the three above; both the
                    // application and the nickname are passed on.
                    Intent intent = new Intent(MyMenuActivity.this, MembershipMainActivity.class);
                    intent.putExtra("membership",membership);
                    intent.putExtra("nickname",nickname);
                    startActivityForResult(intent,0);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            }

            else{
                Intent intent = new Intent(MyMenuActivity.this, LogInActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                Log.e("case 1", "clicked");
            }
        }
    }



    // 멤버십 신청 정보 가져오기
    public void getMembership() {

        // Queries by the current email. Only a successful reply whose body has a non-empty status
        // replaces membership; any other reply, or a network failure, leaves the previous value
        // untouched.
        Call<Membership> call = ServiceGenerator.createRestService(PawInHandInterface.class, this).getMembershipByEmail(email);

        call.enqueue(new Callback<Membership>() {
            @Override
            public void onResponse(Call<Membership> call, Response<Membership> response) {
                // An answer without a status means no application, so membership stays null.
                if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().getStatus())) {
                    membership = response.body();
                }
            }

            @Override
            public void onFailure(Call<Membership> call, Throwable t) {

            }
        });
    }

    // 어드민 유저 이메일 가져오기
    public void getAdminEmailByUserRole() {

        // Fetches the emails of every user holding the fixed role and appends the admin entry to
        // the end of items when the current email is among them.
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        String userRole ="story_admin";
        Call<List<String>> call = service.getAdminEmailByUserRole(userRole);

        call.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {

                if (response.isSuccessful()) {

                    List<String> admin_email = response.body(); // adminRole을 가진 유저의 이메일들을 받는다.

                    /*** 어드민 이메일 체크하는 로직 시작 ***/

                    for(String admin: admin_email) // admin_email 의 리스트중에
                    {
                        // String.equals makes this an exact, case-sensitive match. Each matching
                        // email appends one entry, and the entry lands at index 15, where the
                        // switch expects it, only when the list held exactly 15 rows before.
                        if(admin.equals(email)) // 내 이메일이 어드민 이메일과 같다면 어드민 계정이다.
                        {
                            items.add(new EntryItem("관리자 페이지","회원관리, 신고관리, 푸시알림 등","",false));
                            adapter.notifyDataSetChanged();

                        }

                    }

                    /*** 어드민 이메일 체크하는 로직 끝 ***/


                }
            }

            // A failed request leaves the list without the admin entry; there is no retry, so the
            // entry can appear only after a later login result calls this method again.
            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {

            }
        });
    }


}
