/*
 * Shows a list of Pawinhand posts in a RecyclerView, with one inflated row per post showing its
 * counters, type, message and author email. The adapter keeps the caller's list object rather than
 * a copy, so add and remove change that list and then notify the view of the single changed
 * position. Binding the last position calls the bottom-reached listener so the caller can load
 * more. Row clicks go through each holder to the ClickListener with the holder's current adapter
 * position. The bottom-reached listener is set separately and must be in place before the last row
 * is bound.
 */
package lost.animal.pawinhand;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.List;

import lost.animal.main.R;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public class PawinhandListAdapter extends RecyclerView.Adapter<PawinhandListAdapter.ViewHolder> {

    /**
     * Set through setOnBottomReachedListener, not through the constructor.
     */
    private OnBottomReachedListener onBottomReachedListener;

    private Activity activity;
    private final ClickListener listener;
    /**
     * The same list instance the caller passed in; the row count and bound data are read straight
     * from it.
     */
    private List<Pawinhand> pawinhandList;

    // Glide 추가
    private RequestManager mGlideRequestManager;





    @Override
    public PawinhandListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pawinhand_listrow, parent, false);


        return new ViewHolder(view, listener);
    }



    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){

        this.onBottomReachedListener = onBottomReachedListener;
    }


    /**
     * position may equal the current size, which appends. Only the inserted position is notified,
     * so the view animates that one insertion instead of refreshing every row.
     */
    public void add(int position, Pawinhand item) {
        pawinhandList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes by index (the int overload) and notifies only that position, so later rows shift up.
     */
    public void remove(int position) {
        pawinhandList.remove(position);
        notifyItemRemoved(position);
    }

    public PawinhandListAdapter(Activity activity, List<Pawinhand> pawinhandList, RequestManager mGlideRequestManager, ClickListener listener){
        this.activity = activity;
        this.listener = listener;
        this.pawinhandList = pawinhandList;
        this.mGlideRequestManager = mGlideRequestManager;
    }

    /**
     * The load-more check fires every time the last row is bound, including rebinds. For example,
     * with 20 posts it fires when position 19 is bound, and again if that row scrolls back into
     * view.
     */
    @Override
    public void onBindViewHolder(PawinhandListAdapter.ViewHolder holder, final int position) {

        // 마지막 항목에 도달하면 다음 목록 요청
        if(position == pawinhandList.size()-1){
            onBottomReachedListener.onBottomReached(position);
        }
        final Pawinhand pawinhandTmp = this.pawinhandList.get(position);

        holder.user_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Concatenating with an empty string turns the int counts into text, so 7 becomes "7";
        // passing the int itself would be read as a resource id.
        holder.like_tv.setText(""+pawinhandTmp.getLike_count());
        holder.comment_tv.setText(""+pawinhandTmp.getComment_count());
        holder.click_tv.setText(""+pawinhandTmp.getClick_count());
        holder.type_tv.setText(pawinhandTmp.getType());
        holder.saying_tv.setText(pawinhandTmp.getSaying());
        holder.id_tv.setText(pawinhandTmp.getUser_email());


    }

    @Override
    public int getItemCount() {
        return pawinhandList.size();
    }

    /**
     * A non-static inner class, so onClick can read the adapter's list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {

        /**
         * Weak, so the holder does not by itself keep the listener reachable; the adapter's final
         * listener field still holds a strong reference to it.
         */
        private WeakReference<ClickListener> listenerRef;

        public View layout;

        RecyclerView animal_image_recycler_view;

        /**
         * 유실 게시물 차수 정보
         */
        private ImageView user_ImageView;
        private TextView id_tv;
        private TextView like_tv;
        private TextView comment_tv;
        private TextView click_tv;

        private ImageButton like_btn;

        private TextView type_tv;
        private TextView saying_tv;
        private TextView event_date_tv;
        private TextView region_tv;
        private TextView date_tv;





        /**
         * Looks up every row view once here so binding does not repeat findViewById. The row, the
         * user image and the like button all send taps to this holder's onClick.
         */
        public ViewHolder(View v, ClickListener listener) {
            super(v);
            layout = v;
            listenerRef = new WeakReference<>(listener);

            user_ImageView = (ImageView) layout.findViewById(R.id.pawinhand_user_imageview);
            id_tv = (TextView)layout.findViewById(R.id.pawinhand_id_text);
            like_tv = (TextView)layout.findViewById(R.id.pawinhand_like_text);
            comment_tv = (TextView)layout.findViewById(R.id.pawinhand_comment_text);
            click_tv = (TextView)layout.findViewById(R.id.pawinhand_click_text);
            like_btn = (ImageButton)layout.findViewById(R.id.pawinhand_like_btn);

            type_tv = (TextView)layout.findViewById(R.id.pawinhand_type_text);
            saying_tv = (TextView)layout.findViewById(R.id.pawinhand_saying_text);
            event_date_tv = (TextView)layout.findViewById(R.id.pawinhand_event_date_text);
            region_tv = (TextView)layout.findViewById(R.id.pawinhand_region_text);
            date_tv = (TextView)layout.findViewById(R.id.pawinhand_date_text);



            this.layout.setOnClickListener(this);
            user_ImageView.setOnClickListener(this);
            like_btn.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Taps are told apart by view id; every view other than the like button reports its
            // position to onPositionClicked.
            if(v.getId() == like_btn.getId()){
                Pawinhand pawinhand = pawinhandList.get(getAdapterPosition());
            }else{
                // getAdapterPosition gives the row's current position, which accounts for any add
                // or remove since the row was bound.
                listenerRef.get().onPositionClicked(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true marks the long press as consumed.
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }
    }
}
