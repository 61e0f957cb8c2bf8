/*
 * Adapts a list of Notice objects to list rows that show each notice's title and the first ten
 * characters of its date. The adapter keeps the caller's list by reference, so getCount, getItem
 * and getView always read that list as it is now. A row view passed back by the list view is
 * reused rather than inflated again.
 */
package lost.animal.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lost.animal.main.R;

/**
 * Notice rows (title and date) over the list the activity fills.
 */
public class NoticeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int layout;
    /**
     * Held by reference, not copied, so the caller's later changes are what the adapter shows; it
     * must not be null because getCount calls size() on it.
     */
    private ArrayList<Notice> notice_ArrayList;

    public NoticeListAdapter(Context context, int layout, ArrayList<Notice> data) {
        this.layout = layout;
        this.notice_ArrayList = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return notice_ArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return notice_ArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the row's place in the list rather than the notice
        // in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both text views, so only a missing row is inflated;
        // attachToRoot false leaves adding the row to the list view.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        TextView notice_title = (TextView) convertView.findViewById(R.id.notice_listrow_title);
        TextView notice_date = (TextView) convertView.findViewById(R.id.notice_listrow_date);

        Notice notice = notice_ArrayList.get(position);
        notice_title.setText(notice.getTitle());
        String date = notice.getDate();
        // A date of ten or more characters keeps only its first ten, e.g. a 19-character value is
        // cut to characters 0 to 9; null or a shorter value is passed through unchanged.
        notice_date.setText(date != null && date.length() >= 10 ? date.substring(0, 10) : date);
        return convertView;
    }
}
