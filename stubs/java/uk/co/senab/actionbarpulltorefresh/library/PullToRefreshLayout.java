package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import lost.animal.main.R;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout: a FrameLayout around the pullable views.
 * A downward drag that starts on a pullable view scrolled to its top, and goes a third of the layout's
 * height, starts a refresh: the header shows and the listener's onRefreshStarted gets the view; a
 * shorter drag does nothing. setRefreshComplete hides the header again.
 */
public class PullToRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final List<View> pullableViews = new ArrayList<>();
    private DefaultHeaderTransformer headerTransformer;
    private OnRefreshListener listener;

    private View pulledView;
    private float startY;
    private boolean pulling;
    private boolean refreshing;

    public PullToRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setUp(Activity activity, List<View> views, OnRefreshListener listener) {
        this.listener = listener;
        pullableViews.addAll(views);
        View header = LayoutInflater.from(activity).inflate(R.layout.ptr_header, this, false);
        // The header goes in as this layout's own top child, drawn over the pulled content, unlike
        // the library, which shows its header in a view attached over the activity's action bar.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        headerTransformer = new DefaultHeaderTransformer(header);
    }

    public DefaultHeaderTransformer getHeaderTransformer() {
        return headerTransformer;
    }

    public void setRefreshComplete() {
        refreshing = false;
        pulling = false;
        headerTransformer.onReset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulledView = pullableViewAt(ev.getX(), ev.getY());
                startY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulledView != null && ev.getY() - startY > touchSlop && !pulledView.canScrollVertically(-1)) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulledView = null;
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        float fraction = (ev.getY() - startY) / refreshDistance();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerTransformer.onPulled(Math.max(fraction, 0f));
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (fraction >= 1f) {
                    refreshing = true;
                    headerTransformer.onRefreshStarted();
                    listener.onRefreshStarted(pulledView);
                } else {
                    headerTransformer.onReset();
                }
                pulledView = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                pulledView = null;
                headerTransformer.onReset();
                return true;
        }
        return true;
    }

    private float refreshDistance() {
        float minimum = 48 * getResources().getDisplayMetrics().density;
        return Math.max(getHeight() / 3f, minimum);
    }

    private View pullableViewAt(float x, float y) {
        Rect rect = new Rect();
        for (View view : pullableViews) {
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            view.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(view, rect);
            if (rect.contains((int) x, (int) y)) {
                return view;
            }
        }
        return null;
    }
}
