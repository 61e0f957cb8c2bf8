/*
 * Binds one board's comments to list rows and handles the two actions a row offers. For each row,
 * getView reads the "account" preferences to decide whether the signed-in user wrote the comment.
 * Own rows get a delete button that confirms in a dialog and then calls deleteComment; other rows
 * get a reply button that calls reply. deleteComment sends the board type and the comment's idx to
 * the server, refills the list with the comments it answers with, then calls onCommentsReplaced.
 * The constructor stores the caller's list as is, so the caller and this adapter see the same
 * changes.
 */
package lost.animal.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Comment rows of one board. Another writer's row offers a reply, which puts "@nickname" in the
 * screen's comment box and makes that writer the recipient of the next comment; one's own row
 * offers deleting the comment. The board's screen keeps the recipient and the paging state, so
 * subclasses for other screens override setRecipient and onCommentsReplaced.
 */
public class CommentListAdapter extends BaseAdapter {

    /**
     * Protected so subclasses can check which screen hosts the list.
     */
    protected Activity activity;
    private LayoutInflater inflater;
    private int layout;
    /**
     * The board type sent with every delete request.
     */
    private String type;
    /**
     * The caller's list object; deleteComment clears and refills it in place.
     */
    private ArrayList<Comment> comment_ArrayList;
    /**
     * Fallback for the own-comment check when the preferences hold no "nickname".
     */
    private String nickname;
    private EditText comment_EditText;
    /**
     * One dialog, built once and reused for every delete.
     */
    private ProgressDialog mProgressDialog;

    public CommentListAdapter(Activity activity, int layout, ArrayList<Comment> data, String nickname, EditText comment_EditText) {
        // CommentActivity.type is read once here, so a later change to it does not reach an
        // adapter that already exists.
        this(activity, layout, CommentActivity.type, data, nickname, comment_EditText);
    }

    protected CommentListAdapter(Activity activity, int layout, String type, ArrayList<Comment> data, String nickname, EditText comment_EditText) {
        this.activity = activity;
        this.layout = layout;
        this.type = type;
        this.comment_ArrayList = data;
        this.nickname = nickname;
        this.comment_EditText = comment_EditText;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mProgressDialog = new ProgressDialog(activity);
    }

    /** The reply target of the next comment, kept by CommentActivity. */
    protected void setRecipient(String recipient) {
        CommentActivity.recipient = recipient;
    }

    /** The list now holds the first page the server answered with, so paging goes on from page 2. */
    protected void onCommentsReplaced() {
        CommentActivity.pageNum = 2;
        CommentActivity.isLastpage = false;
    }

    @Override
    public int getCount() {
        return comment_ArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return comment_ArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when earlier rows are removed.
        return position;
    }

    /**
     * Caches the six views of a row so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView comment_ImageView;
        TextView comment_id;
        TextView comment_date;
        TextView comment_content;
        TextView reply_TextView;
        TextView delete_TextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views looked up only when the ListView has none to recycle.
        // Otherwise the holder stored in the row's tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.comment_ImageView = (ImageView) convertView.findViewById(R.id.comment_imageview);
            holder.comment_id = (TextView) convertView.findViewById(R.id.comment_id);
            holder.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
            holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
            holder.reply_TextView = (TextView) convertView.findViewById(R.id.comment_reply);
            holder.delete_TextView = (TextView) convertView.findViewById(R.id.comment_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment comment = comment_ArrayList.get(position);

        // A space is appended to the shown writer id.
        holder.comment_id.setText(comment.getUser_id() + " ");
        holder.comment_content.setText(comment.getContent());
        holder.comment_date.setText(getDateText(comment.getUpdate_time()));
        // The image URL is a fixed base plus the comment's user_image. The default profile picture
        // shows while the image loads, and the image is cropped to a circle.
        Glide.with(activity).load("http://cdn.example/images/" + comment.getUser_image())
                .placeholder(R.drawable.default_profile)
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.comment_ImageView);

        // Preferences are read on every bind, so a login or logout shows as soon as rows are
        // redrawn.
        SharedPreferences pref = activity.getSharedPreferences("account", Context.MODE_PRIVATE);
        boolean isLogIn = pref.getString("isLogIn", "NO").equals("YES");
        String myNickname = pref.getString("nickname", nickname);
        String myEmail = pref.getString("email", "");
        // A row counts as the user's own only when the user is logged in and either the saved
        // email equals the comment's user_device_number or the nickname equals its user_id. Empty
        // values never match. Example: logged in, email empty, nickname "user1", comment user_id
        // "user1" gives true.
        boolean isMine = isLogIn
                && ((!myEmail.equals("") && myEmail.equals(comment.getUser_device_number()))
                || (myNickname != null && !myNickname.equals("") && myNickname.equals(comment.getUser_id())));

        // Each branch sets both buttons' visibility and its own listener, because a recycled row
        // keeps whatever the previous comment set.
        if (isMine) {
            holder.reply_TextView.setVisibility(View.GONE);
            holder.delete_TextView.setVisibility(View.VISIBLE);
            holder.delete_TextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askDelete(comment);
                }
            });
        } else {
            holder.delete_TextView.setVisibility(View.GONE);
            holder.reply_TextView.setVisibility(View.VISIBLE);
            holder.reply_TextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reply(comment);
                }
            });
        }
        return convertView;
    }

    /**
     * Touches the comment box the way a finger does, so the screen's own login and phone checks
     * run, then names the writer in it.
     */
    private void reply(Comment comment) {
        // A down and an up at (0,0) with the same timestamp reach the box's touch listeners as a
        // tap. Both events come from a pool and are recycled after use.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0);
        comment_EditText.dispatchTouchEvent(down);
        comment_EditText.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();

        SharedPreferences pref = activity.getSharedPreferences("account", Context.MODE_PRIVATE);
        // This check comes after the tap, so the screen's touch handling still runs for a
        // logged-out user, who then gets no prefill. A comment without a user_id gets no prefill
        // either.
        if (!pref.getString("isLogIn", "NO").equals("YES") || comment.getUser_id() == null) {
            return;
        }
        // Example: user_id "user1" puts "@user1 " in the box, with the cursor after the space.
        String text = "@" + comment.getUser_id() + " ";
        comment_EditText.setText(text);
        comment_EditText.setSelection(comment_EditText.getText().length());
        comment_EditText.requestFocus();
        // The recipient is the writer's device number, or "none" when the comment has none.
        setRecipient(comment.getUser_device_number() != null ? comment.getUser_device_number() : "none");
    }

    private void askDelete(final Comment comment) {
        // The dialog is cancelable, so back or a tap outside closes it without deleting.
        new AlertDialog.Builder(activity)
                .setTitle("알 림")
                .setMessage("댓글을 삭제하시겠습니까?")
                .setCancelable(true)
                .setPositiveButton("삭제", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteComment(comment);
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    private void deleteComment(Comment comment) {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        // The progress dialog stays up until one of the callbacks dismisses it, on success or on
        // failure.
        mProgressDialog.show();
        PawInHandInterface retrofitInterface = ServiceGenerator.createRestService(PawInHandInterface.class, activity);
        // The server answers the delete with the board's comments, and these replace the whole
        // list.
        Call<List<Comment>> call = retrofitInterface.deleteComment(type, comment.getIdx());
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                mProgressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // Clearing and refilling keeps the caller's list object, and
                    // notifyDataSetChanged makes the ListView redraw from it.
                    comment_ArrayList.clear();
                    comment_ArrayList.addAll(response.body());
                    notifyDataSetChanged();
                    // Called only after the list has changed, so the host screen's next page
                    // request follows the replaced first page.
                    onCommentsReplaced();
                    Toast.makeText(activity, "댓글이 삭제되었습니다", Toast.LENGTH_SHORT).show();
                } else {
                    // An error status or an empty body leaves the list as it was.
                    Toast.makeText(activity, "댓글을 삭제하지 못했습니다", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(activity, "댓글을 삭제하지 못했습니다", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** "n초 전", "n분 전", "n시간 전" within a day, else "yy.MM.dd HH:mm"; "확인 불가" if unreadable. */
    private static String getDateText(String update_time) {
        // The stored time is parsed with the pattern below, in the device's default time zone.
        Date nowDate = new Date();
        Date beforeTime;
        try {
            beforeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).parse(update_time);
        } catch (Exception e) {
            return "확인 불가";
        }
        // The difference is in whole seconds, truncated, and each threshold is a strict
        // greater-than. Example: 3700 s gives "1시간 전", exactly 3600 s gives "60분 전", and exactly
        // 86400 s gives "24시간 전". A time equal to now or in the future gives "방금 전".
        long diffSec = (nowDate.getTime() - beforeTime.getTime()) / 1000;
        if (diffSec > 86400) {
            return new SimpleDateFormat("yy.MM.dd HH:mm", Locale.KOREA).format(beforeTime);
        } else if (diffSec > 3600) {
            return (diffSec / 3600) + "시간 전";
        } else if (diffSec > 60) {
            return (diffSec / 60) + "분 전";
        } else if (diffSec > 0) {
            return diffSec + "초 전";
        }
        return "방금 전";
    }
}
