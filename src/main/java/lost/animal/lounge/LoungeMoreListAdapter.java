/*
 * Adapts a list of Blog entries, shared by reference with the caller, to RecyclerView rows showing
 * a main image, a round company logo, the company name and a title. Binding the last row calls the
 * registered OnBottomReachedListener, which is how the caller learns to fetch more. Each row
 * holder keeps a weak reference to the ClickListener and reports taps by adapter position, while
 * add and remove edit the shared list and notify only the position that changed.
 */
package lost.animal.lounge;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.util.List;

import lost.animal.main.R;
import lost.animal.object.Blog;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public class LoungeMoreListAdapter extends RecyclerView.Adapter<LoungeMoreListAdapter.ViewHolder> {

    private OnBottomReachedListener onBottomReachedListener;
    private List<Blog> blogList;

    private RequestManager mGlideRequestManager;
    /**
     * Prefix joined with each Blog image name to build the address Glide loads.
     */
    private String image_server = "http://cdn.example/images/";

    private Activity activity;

    private final ClickListener listener;

    public LoungeMoreListAdapter(Activity activity, List<Blog> blogList, RequestManager mGlideRequestManager, ClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.blogList = blogList;
        this.mGlideRequestManager = mGlideRequestManager;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public LoungeMoreListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.lounge_more_listrow, viewGroup, false);


        final ViewHolder vh = new ViewHolder(v, listener);


        return vh;
    }

    /**
     * Must be set before the last row is bound, because onBindViewHolder calls this listener
     * without a null check.
     */
    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Edits the shared list directly and notifies only the affected position, so the caller sees
     * the change in its own list too.
     */
    public void add(int position, Blog blog) {
        blogList.add(position, blog);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        blogList.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View layout; // layout = v

        //레이아웃 관련 변수들
        private ImageView main_ImageView;
        private ImageView company_ImageView;
        private TextView company_tv;
        private TextView title_tv;
        /**
         * Weak, so the holder does not keep the listener alive; get() returns null once the
         * listener has been collected.
         */
        private WeakReference<ClickListener> listenerRef;


        public ViewHolder(View v, ClickListener listener) {
            super(v);
            layout = v; // layout = v
            // view setup
            listenerRef = new WeakReference<>(listener);
            main_ImageView = (ImageView) layout.findViewById(R.id.lounge_more_imageview);
            company_ImageView = (ImageView) layout.findViewById(R.id.lounge_more_company_imageview);
            company_tv = (TextView) layout.findViewById(R.id.lounge_more_company_textview);
            title_tv = (TextView) layout.findViewById(R.id.lounge_more_title);

            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the holder's position is unknown, such as during a
            // removal, and such taps are ignored.
            if (position != RecyclerView.NO_POSITION) {
                listenerRef.get().onPositionClicked(position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }


    }

    @Override
    public void onBindViewHolder(final LoungeMoreListAdapter.ViewHolder holder, int position) {

        // With an empty list, size - 1 is -1, which no position equals, so no more-data callback
        // fires; with 10 entries it fires when position 9 is bound.
        if (position == blogList.size() - 1) {
            onBottomReachedListener.onBottomReached(position);
        }

        Blog temp = blogList.get(position);
        String image_name = temp.getImage();

        String company_image_name = temp.getCompany_image();

        // Glide replaces any earlier request on the same view, so a recycled row does not end up
        // showing the previous entry's image.
        mGlideRequestManager
                .load(image_server + image_name)
                .centerCrop()
                .transition(withCrossFade())
                .into(holder.main_ImageView);

        // The logo shows default_profile until loading finishes and is cropped to a circle.
        mGlideRequestManager
                .load(image_server + company_image_name)
                .placeholder(R.drawable.default_profile)
                .transition(withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.company_ImageView);

        holder.title_tv.setText(temp.getTitle());
        holder.company_tv.setText(temp.getCompany());

    }


    @Override
    public int getItemCount() {
        return blogList.size();

    }


}
