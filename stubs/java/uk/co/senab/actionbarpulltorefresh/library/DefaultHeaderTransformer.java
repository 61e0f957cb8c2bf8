package uk.co.senab.actionbarpulltorefresh.library;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import lost.animal.main.R;

/**
 * Stand-in for ActionBar-PullToRefresh's DefaultHeaderTransformer: shows the header (the app's
 * layout ptr_header, with ptr_text and ptr_progress) while a pull or a refresh is going on.
 */
public class DefaultHeaderTransformer {

    private final View headerView;
    private final TextView headerText;
    private final ProgressBar progressBar;

    DefaultHeaderTransformer(View headerView) {
        this.headerView = headerView;
        this.headerText = (TextView) headerView.findViewById(R.id.ptr_text);
        this.progressBar = (ProgressBar) headerView.findViewById(R.id.ptr_progress);
        headerView.setVisibility(View.GONE);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setProgressBarColor(int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        progressBar.setProgressTintList(tint);
        progressBar.setIndeterminateTintList(tint);
    }

    void onPulled(float fraction) {
        headerView.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(Math.round(Math.min(fraction, 1f) * progressBar.getMax()));
        // These header texts are fixed strings here, unlike the library, which reads its pull,
        // release and refreshing labels from string resources.
        headerText.setText(fraction >= 1f ? "놓으면 새로고침" : "당겨서 새로고침");
    }

    void onRefreshStarted() {
        headerView.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        headerText.setText("불러오는 중...");
    }

    void onReset() {
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        headerView.setVisibility(View.GONE);
    }
}
