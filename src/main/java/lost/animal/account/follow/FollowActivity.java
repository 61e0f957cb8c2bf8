/*
 * Shows the follower or following list of one user. onCreate reads "nickname" and "type" from the
 * launching intent, titles the screen by type and binds an initially empty list to a
 * FollowListAdapter. It then calls getFollowList, whose asynchronous response is appended to that
 * same list before the adapter is notified. The activity and the adapter share follow_ArrayList,
 * so rows appear only once the server replies.
 */
package lost.animal.account.follow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.profile.user.User;
import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowActivity extends Activity{

    private ListView follow_ListView;
    private ImageView back_Button;
    private TextView title_TextView;
    private FollowListAdapter follow_ListAdapter;
    private ArrayList<User> follow_ArrayList;
    private RequestManager mGlideRequestManager;

    private String nickname;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);

        //전달받은 정보
        Intent intent = getIntent();
        nickname = intent.getStringExtra("nickname");
        type = intent.getStringExtra("type");

        mGlideRequestManager = Glide.with(this);

        title_TextView = (TextView)findViewById(R.id.follow_title_textview);
        back_Button = (ImageView)findViewById(R.id.follow_back_btn);
        back_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the exact value "follower" gives the follower title; any other type is titled as
        // following.
        if(type.equals("follower")){
            title_TextView.setText("팔로워");
        }
        else{
            title_TextView.setText("팔로잉");
        }

        follow_ListView = (ListView)findViewById(R.id.follow_listview);
        // This instance is passed to the adapter and later filled in place. Replacing it with a
        // new list would leave the adapter drawing the old one.
        follow_ArrayList = new ArrayList<User>();

        follow_ListAdapter = new FollowListAdapter(this,R.layout.follow_listrow, follow_ArrayList, mGlideRequestManager);
        follow_ListView.setAdapter(follow_ListAdapter);
        // Called after the adapter is attached, so the callback's notifyDataSetChanged refreshes
        // the visible list.
        getFollowList(type, nickname);

    }

    /**
     * type and nickname are passed straight to the server. A successful reply is appended rather
     * than swapped in, so a second call would add the same users again.
     */
    public void getFollowList(String type, String nickname) {

        PawInHandInterface client = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<List<User>> call = client.getFollowList(type, nickname);
        call.enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                // A non-2xx response is dropped without a message; only a network failure produces
                // the toast.
                if (response.isSuccessful()) {
                    List<User> sub_list = response.body();
                    follow_ArrayList.addAll(sub_list);
                    follow_ListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "목록을 불러오지 못했습니다. 네트워크를 확인해 주세요.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are redrawn on return, and getView re-reads the local follow database, so buttons
        // pick up following changes recorded while this screen was hidden.
        follow_ListAdapter.notifyDataSetChanged();
    }
}
