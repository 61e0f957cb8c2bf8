/*
 * Collects a container, pullable views and a listener; setup moves the container's children into
 * the given layout, puts that layout in their place and hands it all three.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/** Stand-in for ActionBar-PullToRefresh's setup builder: wires a PullToRefreshLayout into a screen. */
public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    public static class SetupWizard {

        private final Activity activity;
        private ViewGroup container;
        private final List<View> pullableViews = new ArrayList<>();
        private OnRefreshListener listener;

        SetupWizard(Activity activity) {
            this.activity = activity;
        }

        public SetupWizard insertLayoutInto(ViewGroup container) {
            this.container = container;
            return this;
        }

        public SetupWizard theseChildrenArePullable(View... views) {
            pullableViews.addAll(Arrays.asList(views));
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            while (container.getChildCount() > 0) {
                View child = container.getChildAt(0);
                container.removeViewAt(0);
                layout.addView(child, child.getLayoutParams());
            }
            container.addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setUp(activity, pullableViews, listener);
        }
    }
}
