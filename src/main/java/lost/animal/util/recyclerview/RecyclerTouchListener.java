/*
 * Looks at each touch before RecyclerView handles it. When the GestureDetector reports a finished
 * single tap, the child under that event is passed on with its adapter position.
 * onInterceptTouchEvent always returns false, so scrolling and the children's own handlers still
 * receive every event.
 */
package lost.animal.util.recyclerview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps on a RecyclerView's children into TouchListener.onClick calls, with the child under
 * the finger and its adapter position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final TouchListener touchListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final TouchListener touchListener) {
        this.touchListener = touchListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report true on the ACTION_UP
                // that ends a tap. That is what triggers the onClick call below.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e) && child != null && touchListener != null) {
            // The position can be RecyclerView.NO_POSITION (-1) while the adapter has changes not
            // yet laid out.
            touchListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
