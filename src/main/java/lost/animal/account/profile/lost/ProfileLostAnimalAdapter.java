/*
 * Binds LostAnimalInfo records from the activity's list into grid cells, one per position. getView
 * reuses a recycled row when given one, splits the record's slash-separated animal and image
 * strings, and fills the text and icon views. It colours the state label by state, and has the
 * shared Glide RequestManager load a 200x200 thumbnail into the cell image.
 */
package lost.animal.account.profile.lost;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;

public class ProfileLostAnimalAdapter extends BaseAdapter {

    private Context context;
    /**
     * These view fields are overwritten on each getView call and only hold the most recently bound
     * row's views.
     */
    private TextView stat_TextView;
    private ImageView sex_ImageView;
    private LayoutInflater inflater;
    /**
     * Same list object the activity appends to, kept by reference, so notifyDataSetChanged after
     * each append is enough for getCount to follow.
     */
    private ArrayList<LostAnimalInfo> lost_ArrayList;
    private TextView breeds_TextView;
    private LostAnimalInfo lostanimalinfo;
    private TextView date_TextView;
    private TextView place_TextView;
    private ImageView new_Badge;

    private TextView statelabel;

    private RequestManager mGlideRequestManager;

    public ProfileLostAnimalAdapter(Context context, ArrayList<LostAnimalInfo> data, RequestManager glideRequestManager) {
        this.context = context;
        this.lost_ArrayList = data;
        this.mGlideRequestManager = glideRequestManager;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return lost_ArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return lost_ArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change meaning when a reload clears the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View row = view;
        ViewHolder holder;

        // Only a newly inflated row gets a ViewHolder; a recycled row keeps the tag set when it
        // was first inflated, which is read back below.
        if (row == null) {


            row = inflater.inflate(R.layout.grid_lost_row, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) row.findViewById(R.id.grid_lost_imageView1);

            row.setTag(holder);


        }

        lostanimalinfo = lost_ArrayList.get(position);
        // Limit -1 keeps trailing empty fields, so indices 2 to 5 exist whenever the string has at
        // least five slashes, even if the last fields are blank; index 1 is shown as breed and
        // index 2 picks the sex icon.
        final String[] animalInfo = lostanimalinfo.getAnimal().split("/", -1);
        // Only the first segment is used: for an image value a/b the request path becomes
        // 200x200/a.
        final String[] imageinfo = lostanimalinfo.getImage().split("/");

        new_Badge = (ImageView) row.findViewById(R.id.grid_lost_new_badge);
        new_Badge.setVisibility(View.GONE);


        sex_ImageView = (ImageView) row.findViewById(R.id.grid_lost_sex_imageview);
        // Either of two spellings selects the male icon; anything else, including an empty field,
        // shows the female icon.
        if (animalInfo[2].equals("수컷") || animalInfo[2].equals("M")) {
            sex_ImageView.setImageResource(R.drawable.male);
        } else {
            sex_ImageView.setImageResource(R.drawable.fem);
        }


        statelabel = (TextView) row.findViewById(R.id.grid_lost_statelabel);
        statelabel.setText(" " + lostanimalinfo.getState() + " ");

        stat_TextView = (TextView) row.findViewById(R.id.grid_lost_stat_textview);
        stat_TextView.setText(animalInfo[2] + "/ " + animalInfo[4] + " /" + animalInfo[3] + " /" + animalInfo[5]);

        breeds_TextView = (TextView) row.findViewById(R.id.grid_lost_breeds_textview);
        breeds_TextView.setText(animalInfo[1]);

        date_TextView = (TextView) row.findViewById(R.id.grid_lost_date_textview);
        date_TextView.setText(lostanimalinfo.getLostDate());

        place_TextView = (TextView) row.findViewById(R.id.grid_lost_place_textview);
        place_TextView.setText(lostanimalinfo.getLocation3());


        // Any state other than the three listed falls through to the last colour.
        if (lostanimalinfo.getState().equals("완료")) {
            statelabel.setBackgroundColor(Color.parseColor("#BB2A75BD"));
        } else if (lostanimalinfo.getState().equals("보호")) {
            statelabel.setBackgroundColor(Color.parseColor("#BB7bb724"));
        } else if (lostanimalinfo.getState().equals("목격")) {
            statelabel.setBackgroundColor(Color.parseColor("#BBF9D423"));
        } else statelabel.setBackgroundColor(Color.parseColor("#BBFF6C02"));


        holder = (ViewHolder) row.getTag();

        final String image = "200x200/" + imageinfo[0];

        mGlideRequestManager
                .load("http://cdn.example/images/" + image)
                .centerCrop()
                .into(holder.imageView);




        return row;
    }



    static class ViewHolder {
        ImageView imageView;
    }
}
