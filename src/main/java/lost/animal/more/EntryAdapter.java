/*
 * Shows a mixed list of headers and entries. Each Item says whether it is a section, and getView
 * inflates one of two row layouts to match. The type count and per-row type keep recycled views
 * within their own layout, and the enabled checks make headers untappable. Both this class and
 * ArrayAdapter hold the list by reference, so both read the same items.
 */
package lost.animal.more;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lost.animal.main.R;

/**
 * Menu rows over the caller's list: a SectionItem is a header that can't be tapped, an EntryItem
 * a title with its subtitle (the profile row also shows the picture and the e-mail).
 */
public class EntryAdapter extends ArrayAdapter<Item> {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ENTRY = 1;

    private ArrayList<Item> items;
    private LayoutInflater inflater;

    public EntryAdapter(Activity activity, ArrayList<Item> items) {
        // Resource 0 is passed because getView inflates its own layouts and never uses
        // ArrayAdapter's.
        super(activity, 0, items);
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the ListView hand a section row back only to a section and an entry
        // row only to an entry. Otherwise findViewById on a reused row would search the wrong
        // layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isSection() ? TYPE_SECTION : TYPE_ENTRY;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row, which is what disables
        // the headers.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !items.get(position).isSection();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = items.get(position);

        if (item.isSection()) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.section_listrow, parent, false);
            }
            TextView section_title = (TextView) convertView.findViewById(R.id.section_listrow_title);
            section_title.setText(((SectionItem) item).title);
            return convertView;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.entry_listrow, parent, false);
        }
        EntryItem entry = (EntryItem) item;
        ImageView profile_ImageView = (ImageView) convertView.findViewById(R.id.entry_listrow_image);
        TextView title_TextView = (TextView) convertView.findViewById(R.id.entry_listrow_title);
        TextView subtitle_TextView = (TextView) convertView.findViewById(R.id.entry_listrow_subtitle);
        TextView email_TextView = (TextView) convertView.findViewById(R.id.entry_listrow_email);

        title_TextView.setText(entry.title);
        subtitle_TextView.setText(entry.subtitle);
        // isProfile is a nullable flag, and null counts as false.
        boolean isProfile = entry.isProfile != null && entry.isProfile;
        profile_ImageView.setVisibility(isProfile ? View.VISIBLE : View.GONE);
        // The email is hidden when null or empty. Both branches set visibility because a reused
        // row may still show the previous email.
        if (entry.email != null && !entry.email.equals("")) {
            email_TextView.setText(entry.email);
            email_TextView.setVisibility(View.VISIBLE);
        } else {
            email_TextView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
