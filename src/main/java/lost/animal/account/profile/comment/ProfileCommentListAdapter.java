/*
 * Binds a user's comments into RecyclerView rows showing author id, a circular avatar, a relative
 * age and the comment text. Row taps are forwarded to a ClickListener. add and remove edit the
 * list that was passed in and send matching item notifications. Binding the last row calls the
 * OnBottomReachedListener so the host can load more.
 */
package lost.animal.account.profile.comment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lost.animal.comment.Comment;
import lost.animal.main.R;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public class ProfileCommentListAdapter extends RecyclerView.Adapter<ProfileCommentListAdapter.ViewHolder> {

    /**
     * Given to every ViewHolder, which keeps it only through a WeakReference.
     */
    private final ClickListener listener;
    private List<Comment> commentList;
    private Activity activity;
    private RequestManager mGlideRequestManager;
    private OnBottomReachedListener onBottomReachedListener;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params resolve against
        // the RecyclerView without attaching the row yet.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_listrow, parent, false);
        return new ViewHolder(v, listener);
    }

    /**
     * A mechanism to have the Activity load more data when reaching the bottom of the
     * comment list. This is done with a listener attached to the adapter
     */
    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        // Must be set before any row is bound, because onBindViewHolder calls it on the last
        // position without a null check.
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Position must lie within 0 to size. Only that item is notified, so the other rows shift with
     * animation instead of all being rebound.
     */
    public void add(int position, Comment item) {
        commentList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Position must be an existing index, and the following rows move up by one.
     */
    public void remove(int position) {
        commentList.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public View layout;
        private ImageView comment_ImageView;
        private TextView comment_id;
        private TextView comment_date;
        private TextView comment_content;
        private WeakReference<ClickListener> listenerRef;

        public ViewHolder(View v, ClickListener listener) {
            super(v);
            layout = v;
            //리스너 객체 참조를 저장하여 하는 이벤트 처리
            listenerRef = new WeakReference<>(listener);
            comment_ImageView = (ImageView) layout.findViewById(R.id.comment_imageview);
            comment_id = (TextView) layout.findViewById(R.id.comment_id);
            comment_date = (TextView) layout.findViewById(R.id.comment_date);
            comment_content = (TextView) layout.findViewById(R.id.comment_content);
            layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or before
            // layout has finished, and such taps are dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listenerRef.get().onPositionClicked(position);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }


    }

    public ProfileCommentListAdapter(Activity activity, List<Comment> commentList, RequestManager glideRequestManager, ClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.commentList = commentList;
        this.mGlideRequestManager = glideRequestManager;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Runs on every bind of the last position, including rebinds after scrolling back to it,
        // so the listener has to tolerate repeated calls.
        if (position == commentList.size() - 1) {
            onBottomReachedListener.onBottomReached(position);
        }

        final Comment comment = commentList.get(position);
        holder.comment_id.setText(comment.getUser_id() + " ");
        // The default_profile placeholder shows until the avatar arrives, and the avatar is then
        // cropped to a circle.
        Glide.with(activity).load("http://cdn.example/images/" + comment.getUser_image())
                .placeholder(R.drawable.default_profile)
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.comment_ImageView);


        Date nowDate = new Date();
        // If parsing fails, beforeTime keeps the Date created just after nowDate, so diff is zero
        // or negative and the row shows the final fallback label.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date beforeTime = new Date();

        try {
            beforeTime = simpleDate.parse(comment.getUpdate_time());
        } catch (Exception e) {
            e.printStackTrace();
        }

        long diff = nowDate.getTime() - beforeTime.getTime();
        long diffSec = diff / 1000;
        String text_date;
        // Ages over one day show the absolute date. Shorter ages use integer division into hours,
        // minutes or seconds. For example, 7300 seconds gives 2 hours and 150 seconds gives 2
        // minutes. The tests are strict, so exactly 3600 seconds reads as 60 minutes.
        if (diffSec > 86400) {
            text_date = new SimpleDateFormat("yy.MM.dd HH:mm", Locale.KOREA).format(beforeTime);
        } else {
            if (diffSec > 3600) {
                text_date = (diffSec / 3600) + "시간 전";
            } else if (diffSec > 60) {
                text_date = (diffSec / 60) + "분 전";
            } else if (diffSec > 0) {
                text_date = diffSec + "초 전";
            } else {
                text_date = "확인 불가";
            }
        }

        holder.comment_date.setText(text_date);
        holder.comment_content.setText(comment.getContent());
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }
}
