/*
 * Turns each Animal of a list shared with its caller into a grid cell showing a sex icon, a state
 * label, breed, notice number, registration date, place and a photo loaded through Glide. getView
 * may rewrite an Animal's state to "공고중" before showing it, when its notice end date has not
 * passed. When from is "local", each cell also gets a refresh button that builds a ParsingUrl from
 * the animal's date and codes and starts a RefreshParsingAsyncTask. The field animal and the view
 * fields are shared by every getView call and by the button handler rather than kept per cell.
 */
package lost.animal.mylist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.Calendar;

import lost.animal.abandoned.search.ParsingUrl;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.parser.AnimalApiParser;

public class MyListAdapter extends BaseAdapter {

    private ArrayList<Animal> animal_ArrayList;
    private Context context;
    private LayoutInflater inflater;
    private Animal animal;
    private ImageView sex_ImageView;
    private TextView statelabel, breeds_TextView, notifynumber_TextView, date_TextView, place_TextView;
    private Button refresh_button;

    private ParsingUrl url;
    private String from;
    private AnimalApiParser parser;
    private RequestManager mGlideRequestManager;

    public MyListAdapter(Context context, ArrayList<Animal> animal_ArrayList, String from, RequestManager mGlideRequestManager){
        this.context = context;
        this.animal_ArrayList = animal_ArrayList;
        this.from = from;
        this.mGlideRequestManager = mGlideRequestManager;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parser = new AnimalApiParser();
    }

    @Override
    public int getCount() {
        return animal_ArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return animal_ArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;

        // Only newly inflated views get a ViewHolder; recycled views already carry one in their
        // tag, which is read back further down.
        if (v == null) {
            v = inflater.inflate(R.layout.grid_mylist_row, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) v.findViewById(R.id.imageView1);
            v.setTag(holder);
        }

        animal = (Animal) animal_ArrayList.get(position);
        sex_ImageView = (ImageView) v.findViewById(R.id.grid_sex_imageview);

        // Only "수컷" or "M" selects the male icon; every other value gets the other icon.
        if (animal.getSex().equals("수컷") || animal.getSex().equals("M")) {
            sex_ImageView.setImageResource(R.drawable.male);
        } else {
            sex_ImageView.setImageResource(R.drawable.fem);
        }

        // Only animals in "보호중" that have a notice end date are checked, and setNoticeState
        // changes the Animal itself, so the list entry keeps "공고중" afterwards.
        if (animal.getNotify_edt() != null && animal.getState().equals("보호중")){
            setNoticeState(animal.getNotify_edt(), animal);
        }

        statelabel = (TextView) v.findViewById(R.id.grid_statelabel);
        statelabel.setText(" " + animal.getState() + " ");

        breeds_TextView = (TextView) v.findViewById(R.id.grid_breeds_textview);
        breeds_TextView.setText(animal.getBreeds());

        notifynumber_TextView = (TextView) v.findViewById(R.id.grid_notifynumber_textview);
        notifynumber_TextView.setText(animal.getNotify_number());

        date_TextView = (TextView) v.findViewById(R.id.grid_date_textview);

        String r_date = animal.getRegistration_date();
        // A value without a dash is taken as eight digits, cut 4-2-2 and joined with dashes; a
        // value already holding a dash is shown as it is.
        if (!r_date.contains("-")) {
            String year = r_date.substring(0, 4);
            String month = r_date.substring(4, 6);
            String date = r_date.substring(6, 8);
            StringBuilder sb = new StringBuilder();
            sb.append(year).append("-").append(month).append("-").append(date);
            date_TextView.setText(sb.toString());
        } else {
            date_TextView.setText(animal.getRegistration_date());
        }

        // States containing "공고중" or "보호중" get one color, those containing "반환" or "입양" a second,
        // and anything else a third.
        if(animal.getState().contains("공고중") || animal.getState().contains("보호중")){
            statelabel.setBackgroundColor(Color.parseColor("#7bb724"));
        }else if(animal.getState().contains("반환") || animal.getState().contains("입양")){
            statelabel.setBackgroundColor(Color.parseColor("#2A75BD"));
        }else{
            statelabel.setBackgroundColor(Color.parseColor("#B8B8B8"));
        }

        place_TextView = (TextView) v.findViewById(R.id.grid_place_textview);
        // The notice number is split on dashes, and its first two pieces are followed by the find
        // location, e.g. "A-B-7" gives "A B " plus the location; at least two pieces are needed.
        String[] location = animal.getNotify_number().split("-");
        StringBuilder sb = new StringBuilder();
        sb.append(location[0]).append(" ").append(location[1]).append(" ").append(animal.getFind_location());
        place_TextView.setText(sb.toString());

        //마이리스트로 들어온 경우만 새로고침 할 수 있습니다.
        if(from.equals("local")){
            refresh_button = (Button) v.findViewById(R.id.grid_button);
            refresh_button.setVisibility(View.VISIBLE);
            // The handler reads the position back from this tag, so it uses the position of the
            // last getView that bound this button.
            refresh_button.setTag(position);
            refresh_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    // This overwrites the shared field animal that getView also uses.
                    animal = (Animal) getItem(position);
                    url = new ParsingUrl(context);
                    // Start and end are both the registration date, so the query covers only that
                    // day, and only the first page of results is asked for.
                    url.setS_date(animal.getRegistration_date());
                    url.setE_date(animal.getRegistration_date());
                    url.setSpecies(animal.getSpecies_code());
                    url.setCity(animal.getCity_code());
                    url.setCountry(animal.getCountry_code());
                    url.setPage(1);
                    // The task gets the adapter's Context, which RefreshParsingAsyncTask later
                    // casts to MyListActivity.
                    new RefreshParsingAsyncTask(context, parser, animal, url.getInstantUrl()).execute();
                }
            });
        }

        // Reading the holder from the tag works for both new and recycled views.
        holder = (ViewHolder) v.getTag();
        this.mGlideRequestManager
                .load(animal.getImage())
                .centerCrop()
                .transition(new DrawableTransitionOptions().crossFade())
                .into(holder.imageView);
        return v;
    }

    /**
     * Marks the animal "공고중" when the eight-digit end date is today or later. For an end date of
     * today, t1 truncates to 0, so t2 is 1 and the animal is marked. For yesterday, t1 is -86400,
     * so t2 is -1 + 1 = 0 and the state is left as it is.
     */
    private void setNoticeState(String date, Animal animal){
        String year = date.substring(0,4);
        String month = date.substring(4,6);
        String day = date.substring(6,8);

        int s = Integer.parseInt(year);
        // Calendar months are zero-based, so the month is lowered by one.
        int s1 = Integer.parseInt(month) -1;
        int s2 = Integer.parseInt(day);

        Calendar notice = Calendar.getInstance();
        // set changes only the date fields, so notice keeps the current time of day, and the
        // difference below is whole days minus the few milliseconds between the two getInstance
        // calls.
        notice.set(s, s1, s2);

        Calendar now = Calendar.getInstance();

        long t = notice.getTimeInMillis();
        long n = now.getTimeInMillis();

        long t1 = (t-n) / 1000;
        // Division truncates toward zero, so any partial day is dropped before one is added.
        long t2 = t1 / (24 * 60 * 60) + 1;
        if (t2 > 0){
            animal.setState("공고중");
        }
    }

    /**
     * Holds only the image view; the other views are looked up again on every call.
     */
    static class ViewHolder {
        ImageView imageView;
    }
}
