/*
 * Binds each lost-animal record to a grid cell. It splits the record's slash-separated animal text
 * into fields for the sex icon, the breed and a summary line, colors the state label by the state
 * value, and loads a thumbnail through the supplied Glide request manager. A static last-seen
 * marker held by FragmentLost decides which cells show a "new" badge. Binding the matching cell
 * writes its position back into that shared state, so the badge result depends on which rows have
 * already been bound.
 */
package lost.animal.lost;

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

import lost.animal.fragment.FragmentLost;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;

public class LostAnimalInfoGridAdapter extends BaseAdapter {
  private Context context;
  private ArrayList<LostAnimalInfo> lost_ArrayList;
  private LostAnimalInfo lostAnimalInfo;
  private TextView statelabel;
  private TextView stat_TextView;
  private TextView breeds_TextView;
  private TextView date_TextView;
  private TextView place_TextView;
  private ImageView sex_ImageView;
  private ImageView new_Badge;
  private LayoutInflater inflater;
  private RequestManager mGlideRequestManager;

  public LostAnimalInfoGridAdapter(Context context,
      ArrayList<LostAnimalInfo> lost_ArrayList,
      RequestManager mGlideRequestManager
  ) {
    this.context = context;
    this.lost_ArrayList = lost_ArrayList;
    this.mGlideRequestManager = mGlideRequestManager;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;

    // Only a fresh cell is inflated and given a holder. A recycled cell keeps the holder stored in
    // its tag, which is read back later for the image load.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.grid_lost_row, null);
      viewHolder = new ViewHolder();
      viewHolder.imageView = (ImageView) convertView.findViewById(R.id.grid_lost_imageView1);

      convertView.setTag(viewHolder);
    }

    lostAnimalInfo = lost_ArrayList.get(position);
    // The -1 limit keeps trailing empty fields. Indices 1 to 5 are read, so the text needs at
    // least six fields. Example: "a/b/M/c/d/e" gives sex "M", breed "b" and the summary "M/ d /c
    // /e".
    String[] animal = lostAnimalInfo.getAnimal().split("/", -1);
    String[] image = lostAnimalInfo.getImage().split("/");

    new_Badge = (ImageView) convertView.findViewById(R.id.grid_lost_new_badge);

    sex_ImageView = (ImageView) convertView.findViewById(R.id.grid_lost_sex_imageview);
    // "M" or "수컷" selects the male icon. Any other value, including an empty field, shows the
    // other icon.
    if (animal[2].equals("수컷") || animal[2].equals("M")) {
      sex_ImageView.setImageResource(R.drawable.male);
    } else {
      sex_ImageView.setImageResource(R.drawable.fem);
    }

    statelabel = (TextView) convertView.findViewById(R.id.grid_lost_statelabel);
    statelabel.setText(" " + lostAnimalInfo.getState() + " ");

    stat_TextView = (TextView) convertView.findViewById(R.id.grid_lost_stat_textview);
    stat_TextView.setText(
        animal[2] + "/ " + animal[4] + " /" + animal[3] + " /" + animal[5]);

    breeds_TextView = (TextView) convertView.findViewById(R.id.grid_lost_breeds_textview);
    breeds_TextView.setText(animal[1]);

    date_TextView = (TextView) convertView.findViewById(R.id.grid_lost_date_textview);
    date_TextView.setText(lostAnimalInfo.getLostDate());

    place_TextView = (TextView) convertView.findViewById(R.id.grid_lost_place_textview);
    place_TextView.setText(lostAnimalInfo.getLocation3());

    // Three specific state strings each get their own label color. Any other state falls through
    // to the last color.
    if (lostAnimalInfo.getState().equals("완료")) {
      statelabel.setBackgroundColor(Color.parseColor("#BBB2A9A1"));
    } else if (lostAnimalInfo.getState().equals("보호")) {
      statelabel.setBackgroundColor(Color.parseColor("#BB7bb724"));
    } else if (lostAnimalInfo.getState().equals("목격")) {
      statelabel.setBackgroundColor(Color.parseColor("#BBF9D423"));
    } else {
      statelabel.setBackgroundColor(Color.parseColor("#BBFF6C02"));
    }

    viewHolder = (ViewHolder) convertView.getTag();

    // Only the first slash-separated segment of the image field is used. For example,
    // "x.jpg/y.jpg" loads the 200x200 variant of "x.jpg".
    String imageUrl = "200x200/" + image[0];
    mGlideRequestManager
        .load("http://cdn.example/images/" + imageUrl)
        .centerCrop()
        .into(viewHolder.imageView);

    // A null marker leaves the badge visibility as the recycled cell had it. An empty marker hides
    // the badge.
    if (FragmentLost.lastSeeItem != null) {
      if (FragmentLost.lastSeeItem.equals("")) {
        new_Badge.setVisibility(View.INVISIBLE);
      } else {
        // Example: if the marked idx is at position 5, binding that row stores 5. Rows 0 to 4 then
        // show the badge and rows 5 onward hide it. While the stored row is still -1, every bound
        // row shows the badge.
        if (FragmentLost.lastSeeItem.equals("" + lostAnimalInfo.getIdx())) {
          FragmentLost.lastSeeItemRow = position;
        }
        if ((position < FragmentLost.lastSeeItemRow) || FragmentLost.lastSeeItemRow == -1) {
          new_Badge.setVisibility(View.VISIBLE);
        } else {
          new_Badge.setVisibility(View.INVISIBLE);
        }
      }
    }

    return convertView;
  }

  static class ViewHolder {
    ImageView imageView;
  }
}
