/*
 * Turns each Alarm in the list shared with the notification screen into a row. The row has a
 * circle-cropped sender image that opens the sender's profile when tapped, an age label computed
 * from w_date, and a sentence chosen by alarm_type. getView rebinds these on each call and reuses
 * a recycled row view when the list supplies one.
 */
package lost.animal.alarmlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.main.R;

public class AlarmListAdapter extends BaseAdapter {
    private Activity activity;
    private int layout;
    private ArrayList<Alarm> alarmlist_ArrayList;
    private LayoutInflater inflater;

    /* 리스트 아이템 */
    private ImageView alarmlist_ImageView;
    /**
     * These fields only hold the views and item of the row being bound right now; each getView
     * call overwrites them.
     */
    private TextView alarmlist_date, alarmlist_content;
    private Alarm alarm;

    /* 생성자 함수*/
    public AlarmListAdapter(Activity activity, int layout, ArrayList<Alarm> alarmlist_ArrayList) {
        this.activity = activity;
        this.layout = layout;
        // Keeps the caller's list reference, so changes the activity makes show up after it calls
        // notifyDataSetChanged.
        this.alarmlist_ArrayList = alarmlist_ArrayList;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return alarmlist_ArrayList.size();
    }

    @Override
    public Alarm getItem(int i) {
        return alarmlist_ArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list is cleared and refilled.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if(convertView == null) {
            // Inflated only when there is no recycled row to reuse; the lookups below run for
            // every call either way.
            convertView = inflater.inflate(layout, null);
        }

        /* 리스트 자원 아이디 매칭 */
        alarmlist_ImageView = (ImageView) convertView.findViewById(R.id.alarmlist_imageview);
        alarmlist_date = (TextView) convertView.findViewById(R.id.alarmlist_date);
        alarmlist_content = (TextView) convertView.findViewById(R.id.alarmlist_content);


        /* 데이터 매칭 */
        alarm = alarmlist_ArrayList.get(position);

        // The image name is appended to a fixed base path; the default profile drawable shows
        // until the load finishes, then cross-fades to the circle-cropped image.
        Glide.with(activity)
                .load("http://images.example/images/" + alarm.getUser_image())
                .placeholder(R.drawable.default_profile)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(alarmlist_ImageView);

        // The listener looks the item up by its captured position when tapped, because by then the
        // alarm field points at whichever row was bound last.
        alarmlist_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProfileMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("nickname", getItem(position).getUser_id());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });

        // 현재 날짜 구하기
        Date currentDate = new Date();
        // 비교할 날짜 형식 설정
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 서버에서 넘어온 날짜 (변환 실패 시 현재 날짜)
        Date alarmDate = new Date();
        // 날짜 형식에 맞게 비교 날짜 Date 형식으로 변환
        try {
            // If w_date is missing or not in this form, the exception is caught and alarmDate
            // stays at the current time, so the elapsed time is about 0 and the label becomes 확인
            // 불가.
            alarmDate = formatter.parse(alarm.getW_date());
        }catch (Exception e) {
            e.printStackTrace();
        }
        // 경과 시간(초)
        long calculate = (currentDate.getTime() - alarmDate.getTime()) / 1000;

        // 초단위로 환산한 값이 1일이 넘었으면
        String result;
        // The thresholds use strict greater-than and integer division. Over 86400 seconds shows
        // the absolute date, 7300 gives 2시간 전, exactly 3600 gives 60분 전, 150 gives 2분 전, and 0 or
        // less, for a future time or a failed parse, gives 확인 불가.
        if(calculate > 24 * 60 * 60) {
            SimpleDateFormat date = new SimpleDateFormat("yy.MM.dd HH:mm", Locale.KOREA);
            result = date.format(alarmDate);
        } else if(calculate > 60 * 60) {
            result = (calculate / (60 * 60)) + "시간 전";
        } else if(calculate > 60) {
            result = (calculate / 60) + "분 전";
        } else if (calculate > 0) {
            result = calculate + "초 전";
        } else {
            result = "확인 불가";
        }

        alarmlist_date.setText(result);



        /* 알람 타입별 내용 처리 */
        String alarm_type = alarm.getAlarm_type();
        // 유기 동물 정보에 댓글
        if(alarm_type.equals("abandon_comment")) {

            // Comment and following types put the sender's user_id before a fixed sentence and
            // quote title after it; notice shows title alone.
            alarmlist_content.setText(alarm.getUser_id() + "님이 유기동물 정보에 댓글을 달았습니다. \""
                    + alarm.getTitle() + "\"");
        } else if(alarm_type.equals("lost_comment")) {

            alarmlist_content.setText(alarm.getUser_id() + "님이 실종동물 정보에 댓글을 달았습니다. \""
                    + alarm.getTitle() + "\"");
        } else if(alarm_type.equals("story_comment")) {

            alarmlist_content.setText(alarm.getUser_id() + "님이 스토리에 댓글을 달았습니다. \""
                    + alarm.getTitle() + "\"");
        } else if(alarm_type.equals("benefit_comment")) {

            alarmlist_content.setText(alarm.getUser_id() + "님이 혜택에 댓글을 달았습니다. \""
                    + alarm.getTitle() + "\"");
        } else if(alarm_type.equals("blog_comment")) {

            alarmlist_content.setText(alarm.getUser_id() + "님이 댓글을 달았습니다. \""
                    + alarm.getTitle() + "\"");
        } else if(alarm_type.equals("following")) {

            alarmlist_content.setText(alarm.getUser_id() + "님이 팔로잉하기 시작했습니다. \""
                    + alarm.getTitle() + "\"");
        } else if(alarm_type.equals("notice")) {

            alarmlist_content.setText(alarm.getTitle());
        }
        return convertView;
    }
}
