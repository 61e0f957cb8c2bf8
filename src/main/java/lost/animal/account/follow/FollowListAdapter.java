/*
 * Draws each user of a follower or following list as a row with a circular profile image,
 * nickname, introduction and a follow toggle. getView reads the row's follow state from the local
 * DbOpenHelper database each time it binds a row. The button then either prompts a signed-out user
 * to log in, does nothing on the user's own row, asks before unfollowing, or follows at once.
 * followingToServer sends the change, and only after a successful response does it update the
 * local database and call notifyDataSetChanged, which redraws the buttons from that database. The
 * list belongs to the caller and is read in place.
 */
package lost.animal.account.follow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import lost.animal.account.login.LogInActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.account.profile.user.User;
import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.util.database.DbOpenHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * These view fields are overwritten on every getView call and hold only the row bound last;
     * the click listeners capture position instead.
     */
    private LinearLayout user_Linear;
    private ImageView user_ImageView;
    private Button follow_Button;
    private Activity activity;
    private ArrayList<User> follow_ArrayList;
    private int layout;

    /**
     * Also just the user of the row bound last; the click handlers look the user up again with
     * getItem(position).
     */
    private User userInfo;

    private RequestManager mGlideRequestManager;

    private TextView nickname_TextView;
    private TextView introduce_TextView;

    public FollowListAdapter(Activity activity, int layout,ArrayList<User> follow_ArrayList, RequestManager mGlideRequestManager){
        this.mGlideRequestManager = mGlideRequestManager;
        this.activity = activity;
        this.layout = layout;
        this.follow_ArrayList = follow_ArrayList;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return follow_ArrayList.size();
    }

    @Override
    public User getItem(int position) {
        return follow_ArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and a fresh row is inflated only when none is given; every
        // binding below then overwrites the reused row.
        if(convertView==null){
            convertView = inflater.inflate(layout,null);
        }
        user_Linear = (LinearLayout)convertView.findViewById(R.id.follow_user_linear);
        // Tapping either the row body or the image opens the profile, passing the user id under
        // the "nickname" key with a fade-in transition.
        user_Linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ProfileMainActivity.class);
                i.putExtra("nickname", getItem(position).getUser_id());
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.fade_in, 0);
            }
        });

        user_ImageView = (ImageView)convertView.findViewById((R.id.follow_user_imageview));
        user_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ProfileMainActivity.class);
                i.putExtra("nickname", getItem(position).getUser_id());
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.fade_in, 0);
            }
        });

        nickname_TextView = (TextView)convertView.findViewById(R.id.follow_user_nickname);
        introduce_TextView = (TextView)convertView.findViewById(R.id.follow_user_introduce);

        follow_Button = (Button) convertView.findViewById(R.id.follow_user_follow_btn);

        userInfo = follow_ArrayList.get(position);

        // The image URL is a fixed base path plus the user's image name; the placeholder shows
        // until loading ends, and the result is cropped to a circle.
        mGlideRequestManager
                .load("http://cdn.example/images/" + userInfo.getUser_image())
                .placeholder(R.drawable.default_profile)
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(user_ImageView);

        nickname_TextView.setText(userInfo.getUser_id());
        introduce_TextView.setText(userInfo.getUser_introduce());

        //팔로잉 여부 체크하기
        DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
        dbOpenHelper.open();
        if(dbOpenHelper.isFollowingNickname(userInfo.getUser_id())){
            follow_Button.setBackgroundResource(R.drawable.xml_border_orange_line);
            follow_Button.setTextColor(Color.parseColor("#FF6C02"));
            follow_Button.setText("팔로잉");
        }
        else{
            follow_Button.setBackgroundResource(R.drawable.xml_border_orange_round);
            follow_Button.setTextColor(Color.parseColor("#FFFFFF"));
            follow_Button.setText("팔로우");
        }
        dbOpenHelper.close();

        //팔로우 버튼 클릭 시
        follow_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //비로그인시 로그인을 유도하는 창 실행
                final SharedPreferences sharedPreferences = activity.getSharedPreferences("account", Context.MODE_PRIVATE);
                // Login state is read at click time and defaults to "NO", so a login made after
                // the list was drawn is honoured.
                String isLogIn = sharedPreferences.getString("isLogIn", "NO");
                final String from_nickname = sharedPreferences.getString("nickname","");

                if(isLogIn.equals("NO")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    TextView titleView = new TextView(activity);
                    titleView.setText("알  림");
                    titleView.setPadding(10,15,10,10);
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setTextSize(20);

                    alertDialog.setCustomTitle(titleView)
                            .setMessage("로그인 후 사용할 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(activity, LogInActivity.class);
                                    activity.startActivity(intent);
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    //  다이얼로그 띄우기
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                }
                //자신의 아이디는 아무런 동작이 발생하지 않음
                else if(from_nickname.equals(getItem(position).getUser_id())){

                }
                //다른 유저 아이디인 경우
                else {
                    DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
                    dbOpenHelper.open();
                    //이미 팔로잉한 사람일 경우 팔로우 취소 창을 띄움
                    if (dbOpenHelper.isFollowingNickname(getItem(position).getUser_id())) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                        alertDialog.setMessage(getItem(position).getUser_id() + "님의 팔로우를 취소하시겠어요?")
                                .setCancelable(true)
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        followingToServer("remove",from_nickname,getItem(position).getUser_id());
                                }
                                })
                                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                        //  다이얼로그 띄우기
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    }
                    //팔로잉을 안한 상황인 경우
                    else {
                        followingToServer("add",from_nickname,getItem(position).getUser_id());
                    }
                    // Closed right after the check; the dialog's later callback goes through
                    // followingToServer, which opens its own helper.
                    dbOpenHelper.close();
                }
            }
        });

        return convertView;
    }

    //팔로잉(to)을 추가하거나 삭제하는 정보를 서버로 전달
    public void followingToServer(final String type, String fromNickname, final String to){
        PawInHandInterface client = ServiceGenerator.createRestService(PawInHandInterface.class,activity);
        Call<ResponseBody> call = client.followToServer(type,MultiPartGenerator.createPartFromString(fromNickname)
                ,MultiPartGenerator.createPartFromString(to));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    DbOpenHelper dbOpenHelper = new DbOpenHelper(activity);
                    //팔로우인 경우
                    dbOpenHelper.open();
                    if(type.equals("add")){
                        dbOpenHelper.insertFollowingColumn(to);
                        dbOpenHelper.close();
                    }
                    //팔로우 취소인 경우
                    else{
                        dbOpenHelper.deleteFollowingColumn(to);
                        dbOpenHelper.close();
                    }
                    // Rebinds the visible rows, and each bind re-reads the database, so the
                    // toggled button takes its new style.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only a toast appears, and the local database is left
                // untouched.
                Toast.makeText(activity, "네트워크 오류로 요청을 처리하지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
