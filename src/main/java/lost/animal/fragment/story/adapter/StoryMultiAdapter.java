/*
 * Binds a list of Story items to a RecyclerView, inflating either a list row or a grid row
 * depending on a saved view mode. The mode is read from the "story_selection" preferences under a
 * key suffixed with the type number, defaulting to "list". Binding the last item calls a
 * bottom-reached listener, and add and remove change the backing list and notify the view of the
 * exact position.
 */
package lost.animal.fragment.story.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.List;

import lost.animal.fragment.story.viewholder.StoryGridViewHolder;
import lost.animal.fragment.story.viewholder.StoryListViewHolder;
import lost.animal.main.R;
import lost.animal.story.Story;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public class StoryMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String image_server = "http://images.example/images/";
    private RequestManager mGlideRequestManager;
    private List<Story> storyList;
    private Activity activity;
    private int type_number;
    private OnBottomReachedListener onBottomReachedListener;
    /**
     * Reread on each onCreateViewHolder call, so holders created after the saved mode changes use
     * the new layout.
     */
    private String story_view_type;
    private final ClickListener listener;

    public StoryMultiAdapter(Activity context, List<Story> list, RequestManager glideRequestManager, int type_number, ClickListener listener) {
        this.activity = context;
        this.listener = listener;
        // Keeps the caller's list reference, so changes made to it elsewhere are seen here.
        storyList = list;
        this.type_number = type_number;
        mGlideRequestManager = glideRequestManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The file name has no suffix; the type number is on the key instead, for example
        // "story_view_type3" for type 3.
        SharedPreferences story_selections = activity.getSharedPreferences("story_selection", Context.MODE_PRIVATE);
        story_view_type = story_selections.getString("story_view_type" + type_number, "list");
        if (story_view_type.equals("list")) {
            View v1 = inflater.inflate(R.layout.review_listrow, parent, false);
            viewHolder = new StoryListViewHolder(activity, mGlideRequestManager, v1, listener);
        } else {
            View v2 = inflater.inflate(R.layout.grid_profile_story_row, parent, false);
            viewHolder = new StoryGridViewHolder(activity, mGlideRequestManager, v2, listener);
        }
        return viewHolder;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {

        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * position must lie between 0 and the list size; the same index is reported to the
     * RecyclerView.
     */
    public void add(int position, Story item) {
        storyList.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        storyList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Notify the listener when the last item is bound
        if ((position) == storyList.size() - 1) {
            onBottomReachedListener.onBottomReached(position);
        }
        Story item = storyList.get(position);
        // Only the two holder classes created in onCreateViewHolder can arrive here, so instanceof
        // picks the matching onBind.
        if (holder instanceof StoryListViewHolder)
            ((StoryListViewHolder) holder).onBind(item);
        else
            ((StoryGridViewHolder) holder).onBind(item);
    }

    @Override
    public int getItemCount() {
        return storyList.size();
    }
}
