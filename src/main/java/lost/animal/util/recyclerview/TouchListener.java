package lost.animal.util.recyclerview;

import android.view.View;

/**
 * Receives the taps that a RecyclerTouchListener finds on a RecyclerView's children.
 */
public interface TouchListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
