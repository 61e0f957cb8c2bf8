/*
 * Shows a list of Goods in a RecyclerView, one product_listrow row per item, with name, price,
 * discount and a struck-through original price, and loads the first image through the shared Glide
 * RequestManager. The adapter keeps the caller's list reference instead of copying it, so the
 * owner can change that list and then notify. Each ViewHolder sends row taps to the ClickListener
 * with the row's adapter position. Binding the final row fires the OnBottomReachedListener, which
 * is how the owner learns to fetch the next page.
 */
package lost.animal.goods;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;
import java.util.List;

import lost.animal.goods.object.Goods;
import lost.animal.main.R;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.ViewHolder> {
    private List<Goods> goodsList;
    private RequestManager mGlideRequestManager;
    private Activity activity;

    private final ClickListener listener;

    private OnBottomReachedListener onBottomReachedListener;

    /**
     * Must be set before the last row is first bound, because onBindViewHolder calls it without a
     * null check.
     */
    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Inserts into the backing list and announces only that position, so RecyclerView animates one
     * insertion instead of rebinding every row; position must lie in 0..size.
     */
    public void add(int position, Goods goods) {
        goodsList.add(position, goods);
        notifyItemInserted(position);
    }

    /**
     * Removes from the backing list and announces the single removed position; position must lie
     * in 0..size-1.
     */
    public void remove(int position) {
        goodsList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Looks up the row's child views once at creation so each rebind only sets values, and holds
     * the click listener through a weak reference so the holder does not keep it reachable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public View layout;

        private ImageView main_ImageView;

        private TextView name_tv;
        private TextView price_tv;
        private TextView sale_tv;
        private TextView date_tv;
        private TextView count_tv;
        private TextView original_price_tv;

        private LinearLayout status_layout;
        private TextView status_tv;

        private WeakReference<ClickListener> listenerRef;

        public ViewHolder(View v, ClickListener listener) {
            super(v);
            layout = v;
            listenerRef = new WeakReference<>(listener);

            status_layout = (LinearLayout)v.findViewById(R.id.product_status_layout);
            main_ImageView = (ImageView) v.findViewById(R.id.product_imageview);

            name_tv = (TextView) v.findViewById(R.id.product_name);
            price_tv = (TextView) v.findViewById(R.id.product_price);
            original_price_tv = (TextView) v.findViewById(R.id.product_original_price);
            sale_tv = (TextView) v.findViewById(R.id.product_sale);
            status_tv = (TextView) v.findViewById(R.id.product_status);

            date_tv = (TextView) v.findViewById(R.id.product_date);
            count_tv = (TextView) v.findViewById(R.id.product_count);

            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index in the adapter, which can differ
            // from the position it was bound at after inserts or removals.
            listenerRef.get().onPositionClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }
    }

    /**
     * Stores the list as given, so changes made later through add, remove or by the owner show up
     * in getItemCount and onBindViewHolder.
     */
    public GoodsListAdapter(Activity activity, List<Goods> goodsList, RequestManager mGlideRequestManager, ClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.goodsList = goodsList;
        this.mGlideRequestManager = mGlideRequestManager;
    }


    @Override
    public GoodsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_listrow, parent, false);
        return new ViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding the last index, for example position 9 of a 10-item list, signals that the user
        // reached the end; this runs on every rebind of that row, so the listener has to ignore
        // repeat calls itself.
        if(position == goodsList.size() - 1 ){
            onBottomReachedListener.onBottomReached(position);
        }

        Goods goods = goodsList.get(position);

        String image1 = goods.getImage1();

        // The image address is a fixed base URL with getImage1() appended; the result is
        // center-cropped and cross-faded into the row's image view.
        mGlideRequestManager.load("http://cdn.example/images/" + image1).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(holder.main_ImageView); //이미지 전이 !

        // Holders are reused, so these views are hidden again on every bind instead of keeping a
        // state left from an earlier item.
        holder.status_layout.setVisibility(View.GONE);
        holder.count_tv.setVisibility(View.GONE);

        holder.name_tv.setText(goods.getName());
        holder.price_tv.setText(goods.getPrice() + "원");
        holder.sale_tv.setText(goods.getSale() + "%");
        holder.original_price_tv.setText(goods.getOriginal_price() + "원");

        // ORing keeps any existing paint flags and adds strike-through, so repeating it on a
        // recycled view changes nothing.
        holder.original_price_tv.setPaintFlags(holder.original_price_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }


}
