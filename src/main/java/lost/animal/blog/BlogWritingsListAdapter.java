/*
 * Adapts a list of Blog items to a RecyclerView, showing each item's title and, when it has one,
 * its keyword. Binding the last row calls the bottom-reached listener so the caller can load more
 * rows. Row taps go from each ViewHolder to the adapter's ClickListener along with the row's
 * adapter position. The list is shared with the caller, and add and remove change it in place.
 */
package lost.animal.blog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

import lost.animal.main.R;
import lost.animal.object.Blog;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public class BlogWritingsListAdapter extends RecyclerView.Adapter<BlogWritingsListAdapter.ViewHolder> {

    private Activity activity;
    private List<Blog> blogList;
    private final ClickListener listener;
    private OnBottomReachedListener onBottomReachedListener;

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){

        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Inserts into the shared list and reports only that one insertion, so the RecyclerView
     * animates a single row. The position must be from 0 to size, or List.add throws.
     */
    public void add(int position, Blog item) {
        blogList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The position must be from 0 to size - 1. The removal is reported as a single row so the
     * other rows keep their holders.
     */
    public void remove(int position) {
        blogList.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Inner, non-static class, so each holder can read the adapter's listener field when it is
     * built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView title_TextView, pick_TextView, point_TextView;
        public View layout;
        private WeakReference<ClickListener> listenerRef;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView;
            // get() on this reference returns null once the listener has been collected, and the
            // click handlers below call it without checking.
            listenerRef = new WeakReference<>(listener);

            title_TextView = (TextView) itemView.findViewById(R.id.writings_listrow_title);
            pick_TextView = (TextView) itemView.findViewById(R.id.writings_listrow_pick);
            point_TextView = (TextView) itemView.findViewById(R.id.writings_listrow_point);

            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out, and the listener receives it unchanged.
            listenerRef.get().onPositionClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }
    }

    public BlogWritingsListAdapter(Activity activity, List<Blog> blogList, ClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.blogList = blogList;
    }

    @Override
    public BlogWritingsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //커스텀 리스트뷰 인플레이터
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_writings_listrow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Binding the last row asks for the next page. setOnBottomReachedListener must be called
        // before the first bind, because the listener is used here unchecked.
        if (position == blogList.size() - 1) {
            onBottomReachedListener.onBottomReached(position);
        }

        final Blog item = blogList.get(position);
        String keyword_str = item.getKeyword();
        String pick_str = item.getPick();

        // A null keyword would throw here. An empty keyword uses GONE so the view takes no space.
        // The else branch must set VISIBLE again because a recycled holder may still be GONE from
        // an earlier row.
        if(keyword_str.equals("")){

            viewHolder.point_TextView.setVisibility(View.GONE);
        } else {
            viewHolder.point_TextView.setVisibility(View.VISIBLE);
            viewHolder.point_TextView.setText(item.getKeyword());
        }

        viewHolder.title_TextView.setText(item.getTitle());

    }

    @Override
    public int getItemCount() {
        // The count reads the caller's list directly, so changes made outside add and remove need
        // their own notify call.
        return blogList.size();
    }


}
