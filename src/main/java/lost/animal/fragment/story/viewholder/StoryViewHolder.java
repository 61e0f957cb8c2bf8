/*
 * Holds a story row's item view, the activity, a Glide RequestManager and a ClickListener, which
 * is kept through a WeakReference. The constructor only stores these values. It finds no child
 * views and registers no listeners, so nothing is bound to a story here.
 */
package lost.animal.fragment.story.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;

import lost.animal.util.recyclerview.ClickListener;

public class StoryViewHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    public View layout;
    private WeakReference<ClickListener> listenerRef;
    private RequestManager mGlideRequestManager;
    private String image_server = "http://cdn.example/images/";

    public StoryViewHolder(Activity activity, RequestManager requestManager, View itemView, ClickListener listener) {
        super(itemView);
        layout = itemView;
        this.activity = activity;
        this.mGlideRequestManager = requestManager;
        listenerRef = new WeakReference<>(listener);
    }
}
