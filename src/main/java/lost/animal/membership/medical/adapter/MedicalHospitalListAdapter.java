/*
 * Shows a list of Fellow records as rows in a RecyclerView, where clicking a row selects it and
 * expands its program-type image, and clicking it again collapses it. selectedItems maps adapter
 * positions to the expanded state, and prePosition records the last clicked row so that row can be
 * cleared and rebound. Each selection also stores the chosen record through setHospital_idx and
 * setHospital_info, which callers read back with the getters. Binding the last position calls the
 * bottom-reached listener so more rows can be loaded, and tapping the type image opens
 * ExpandedImageActivity for that record's type.
 */
package lost.animal.membership.medical.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;
import java.util.List;

import lost.animal.abandoned.detail.ExpandedImageActivity;
import lost.animal.fellow.Fellow;
import lost.animal.main.R;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public class MedicalHospitalListAdapter extends RecyclerView.Adapter<MedicalHospitalListAdapter.ViewHolder> {


    /**
     * The list passed to the constructor is kept as the same reference, so add and remove change
     * the caller's list as well.
     */
    private List<Fellow> fellowList;
    /**
     * Keys are adapter positions and true means expanded; the keys are not shifted when add or
     * remove moves rows.
     */
    private SparseBooleanArray selectedItems;
    private RequestManager mGlideRequestManager;
    /**
     * Overwritten on every bind, so it holds only the image name of the most recently bound row.
     */
    private String imageFileName;
    private OnBottomReachedListener onBottomReachedListener;
    private final ClickListener listener;
    /**
     * Taken from the parent in onCreateViewHolder; onBindViewHolder needs it for the display
     * density.
     */
    private Context context;
    private Activity activity;
    private String image_server = "http://cdn.example/images/";
    /**
     * -1 until the first click, so the first click has no previous row to clear or rebind.
     */
    private int prePosition ;
    /**
     * Reset to 0 when the expanded row is collapsed, and otherwise holds the idx of the last
     * selected record.
     */
    private int hospital_idx;
    /**
     * Not cleared on collapse, so it still returns the last selected record after its row closes.
     */
    private Fellow hospital_info;

    public MedicalHospitalListAdapter(Activity activity,List<Fellow> fellowL, RequestManager glideRequestManager, ClickListener listener) {
        selectedItems = new SparseBooleanArray();
        prePosition = -1;
        hospital_idx=0;
        this.activity=activity;
        this.listener = listener;
        fellowList = fellowL;
        mGlideRequestManager = glideRequestManager;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * position must be within 0..size or List.add throws IndexOutOfBoundsException; the insert
     * notification animates only that row.
     */
    public void add(int position, Fellow item) {
        fellowList.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        fellowList.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView type_TextView;
        public TextView region_TextView;
        public TextView name_TextView;
        public TextView introduce_TextView;
        public RelativeLayout listrow_layout;
        public ImageView hospital_imageview;
        public ImageView medical_type_imageview;
        public View layout;
        /**
         * The adapter's final field also holds the listener strongly, so it stays reachable for as
         * long as the adapter does.
         */
        private WeakReference<ClickListener> listenerRef;

        public ViewHolder(View view) {
            super(view);
            layout = view;
            listenerRef=new WeakReference<>(listener);
            type_TextView = (TextView) view.findViewById(R.id.fellow_type_textview);
            region_TextView = (TextView) view.findViewById(R.id.fellow_region_textview);
            name_TextView = (TextView) view.findViewById(R.id.fellow_name_textview);
            introduce_TextView = (TextView) view.findViewById(R.id.fellow_introduce_textview);
            listrow_layout = (RelativeLayout) view.findViewById(R.id.hospital_listrow_layout);
            medical_type_imageview = (ImageView) view.findViewById(R.id.medical_type_imageview);
            hospital_imageview = (ImageView) view.findViewById(R.id.fellow_imageview);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) if the holder is no longer bound to an
            // item.
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }
    }


    @Override
    public MedicalHospitalListAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Cached for onBindViewHolder, which RecyclerView only calls after it has created a
        // holder.
        context = parent.getContext();
        View v = inflater.inflate(R.layout.medical_hospital_listrow, parent, false);
        ViewHolder vh = new MedicalHospitalListAdapter.ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final MedicalHospitalListAdapter.ViewHolder holder, final int position) {
        // 250 dp converted to pixels: on a screen with density 2.0 this is 500 px, the height the
        // type image grows to when expanded.
        final int origin_height = (int) (250 * context.getResources().getDisplayMetrics().density);
        // 호출이 마지막 아이템에서 호출됨을 감지하여 추가 로딩 처리함.
        if (position == fellowList.size() - 1) {
            // This fires every time the last row is bound, including rebinds after a click
            // notifies that row. With 10 items, binding position 9 triggers it.
            onBottomReachedListener.onBottomReached(position);
        }
        final Fellow fellow = fellowList.get(position);

        String medical_type = fellow.getMedical_type();

        // Only "A" to "D" set an image; any other value leaves whatever image the recycled holder
        // last showed.
        switch (medical_type) {
            case "A":
                holder.medical_type_imageview.setImageResource(R.drawable.medical_program_a);
                break;
            case "B":
                holder.medical_type_imageview.setImageResource(R.drawable.medical_program_b);
                break;
            case "C":
                holder.medical_type_imageview.setImageResource(R.drawable.medical_program_c);
                break;
            case "D":
                holder.medical_type_imageview.setImageResource(R.drawable.medical_program_d);
                break;
        }
        holder.name_TextView.setText(fellow.getName());
        holder.region_TextView.setText(fellow.getRegion1() + " " + fellow.getRegion2());
        holder.introduce_TextView.setText(fellow.getIntroduce());

        imageFileName = fellow.getImage1();

        // The URL is the fixed image base followed by the record's file name, and the image fades
        // in through a cross-fade transition.
        mGlideRequestManager.load("http://cdn.example/images/" + imageFileName)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(holder.hospital_imageview);


        // A new listener is set on every bind. It reads the holder's current position rather than
        // the bound one, because the rows may have moved since binding.
        holder.listrow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                Fellow clicked = fellowList.get(pos);
                // Example: clicking row 2 puts 2 in the array and sets prePosition to 2. Clicking
                // row 5 deletes 2, puts 5 and rebinds rows 2 and 5. Clicking row 5 again deletes
                // 5, resets the idx to 0 and rebinds row 5.
                if (selectedItems.get(pos)) {
                    // 펼쳐진 Item을 클릭 시
                    selectedItems.delete(pos);
                    setHospital_idx(0);

                } else {
                    // 직전의 클릭됐던 Item의 클릭상태를 지움
                    selectedItems.delete(prePosition);
                    // 클릭한 Item의 position을 저장
                    selectedItems.put(pos, true);
                    setHospital_idx(clicked.getIdx());
                    setHospital_info(clicked);
                }
                // 해당 포지션의 변화를 알림
                if (prePosition != -1) notifyItemChanged(prePosition);
                notifyItemChanged(pos);
                // 클릭한 포지션을 현재 위치로 초기화
                prePosition = pos;

            }
        });
        // Uses the Fellow captured at bind time, so a recycled holder opens the type of the record
        // it was last bound to.
        holder.medical_type_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ExpandedImageActivity.class);
                intent.putExtra("type",fellow.getMedical_type());
                activity.startActivity(intent);
            }
        });

        // A selected row gets the orange rounded border and every other row gets the plain one.
        holder.listrow_layout.setBackgroundResource(selectedItems.get(position) ?
                R.drawable.rectangle_rounded_border_orange :
                R.drawable.rectangle_rounded_border);


        // An animator runs on every bind. Collapsed rows animate from origin_height down to 0, so
        // their image shrinks and is hidden even when it was already closed.
        ValueAnimator va;
        // 클릭된 Item의 상태 변경
        boolean is_Expanded = selectedItems.get(position);
        if(is_Expanded)
        {
            va = ValueAnimator.ofInt(0, origin_height);
        }else{
            va = ValueAnimator.ofInt(origin_height,0);
        }
        // Both the expand and the collapse take 300 ms.
        final int mDuration = 300;
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int value = (Integer) animation.getAnimatedValue();
                holder.medical_type_imageview.getLayoutParams().height = value;
                holder.medical_type_imageview.requestLayout();
                // Visibility is checked on every frame against the captured bind position, so a
                // collapsed row's image is GONE from the first frame.
                holder.medical_type_imageview.setVisibility(selectedItems.get(position) ? View.VISIBLE : View.GONE);
            }
        });
        va.start();
    }


    @Override
    public int getItemCount() {
        return fellowList.size();
    }

    public int getHospital_idx() {
        return hospital_idx;
    }

    public void setHospital_idx(int hospital_idx) {
        this.hospital_idx = hospital_idx;
    }

    public Fellow getHospital_info() {
        return hospital_info;
    }

    public void setHospital_info(Fellow hospital_info) {
        this.hospital_info = hospital_info;
    }
}
