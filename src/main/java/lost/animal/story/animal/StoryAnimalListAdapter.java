/*
 * Binds animals from a shared list to recycled list rows and shows a check mark for animals whose
 * notify number is a key of the selection map. For each row, getView may first relabel the
 * animal's state through setNoticeState, which changes the Animal object itself. It then passes
 * the animal to ImageSelector, loads the image with Glide and formats the notify number and date.
 * The view and animal fields are scratch state that every getView call overwrites.
 */
package lost.animal.story.animal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import lost.animal.abandoned.search.ImageSelector;
import lost.animal.main.R;
import lost.animal.object.Animal;

public class StoryAnimalListAdapter extends BaseAdapter
{
    private int layout;
    private ArrayList<Animal> animal_ArrayList ;
    /**
     * Selection keyed by notify number; the adapter only reads it.
     */
    HashMap<String, Animal> selected_animal_map;
    private LayoutInflater inflater;
    private RequestManager mGlideRequestManager;
    private Context context;

    private Animal animal;
    private ImageView checked_ImageView;
    private ImageView animal_ImageView;
    private TextView animal_registrationdate;
    private TextView animal_breeds;
    private TextView animal_location;
    private TextView animal_area;

    private ImageView sex_ImageView;
    private ImageView species_ImageView;
    private ImageView state_ImageView;

    public StoryAnimalListAdapter(Context context, int layout, ArrayList<Animal> animal_ArrayList, HashMap<String, Animal> selected_animal_map, RequestManager mGlideRequestManager)
    {
        this.layout = layout;
        this.animal_ArrayList = animal_ArrayList;
        this.selected_animal_map = selected_animal_map;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.mGlideRequestManager = mGlideRequestManager;
    }

    @Override
    public int getCount()
    {
        return animal_ArrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return animal_ArrayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    //각 항목의 뷰를 생성
    @Override
    public View getView(int location, View convertView, ViewGroup parent)
    {
        // A recycled row keeps its old contents, so every view below is set again, including
        // hiding the check mark.
        if(convertView == null)
        {
            convertView = inflater.inflate(layout, null);
        }

        checked_ImageView = (ImageView)convertView.findViewById(R.id.animal_checked_imageview);
        animal_ImageView = (ImageView)convertView.findViewById(R.id.animal_imageview);
        animal_registrationdate = (TextView)convertView.findViewById(R.id.animal_registrationdate);
        animal_breeds = (TextView)convertView.findViewById(R.id.animal_breeds_main);
        animal_location = (TextView)convertView.findViewById(R.id.animal_location);
        animal_area = (TextView)convertView.findViewById(R.id.animal_area);

        sex_ImageView = (ImageView)convertView.findViewById(R.id.sex_imageview);
        species_ImageView = (ImageView)convertView.findViewById(R.id.species_imageview);
        state_ImageView = (ImageView)convertView.findViewById(R.id.state_imageview);

        animal = animal_ArrayList.get(location);

        if(selected_animal_map.containsKey(animal.getNotify_number()))
        {
            checked_ImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            checked_ImageView.setVisibility(View.GONE);
        }

        // Only animals with a notice end date and the state "보호중" are checked, and the state
        // change happens before ImageSelector receives the animal.
        if(animal.getNotify_edt() != null && animal.getState().equals("보호중"))
        {
            setNoticeState(animal.getNotify_edt(), animal);
        }

        ImageSelector.setImageView(sex_ImageView, species_ImageView, state_ImageView, animal);

        mGlideRequestManager.load(animal.getImage()).centerCrop().transition(new DrawableTransitionOptions().crossFade()).into((animal_ImageView));

        // Expects at least one '-' in the notify number; the first two parts are joined by a
        // space, e.g. "A-B-C" becomes "A B".
        String[] number_split = animal.getNotify_number().split("-");
        animal_breeds.setText(animal.getBreeds());
        animal_location.setText(number_split[0] + " " + number_split[1]);

        String date = animal.getRegistration_date();

        // Dates that contain '-' are shown unchanged; otherwise the first eight characters are
        // read as year, month and day, e.g. "12345678" becomes "1234-56-78".
        if(date.contains("-"))
        {
            animal_registrationdate.setText(animal.getRegistration_date());
        }
        else
        {
            String YY = date.substring(0, 4);
            String MM = date.substring(4, 6);
            String DD = date.substring(6, 8);
            animal_registrationdate.setText(YY + "-" + MM + "-" + DD);
        }

        animal_area.setText(animal.getFind_location());

        return convertView;
    }

    private void setNoticeState(String notify_edt, Animal animal)
    {
        String YY = notify_edt.substring(0, 4);
        String MM = notify_edt.substring(4, 6);
        String DD = notify_edt.substring(6, 8);

        int int_YY = Integer.parseInt(YY);
        // Calendar months are zero-based, so the parsed month is reduced by one.
        int int_MM = Integer.parseInt(MM)-1;
        int int_DD = Integer.parseInt(DD);

        Calendar target_calendar = Calendar.getInstance();
        // Only the date fields change, so the target keeps roughly the current time of day and the
        // difference below is close to whole days.
        target_calendar.set(int_YY, int_MM, int_DD);

        Calendar now =  Calendar.getInstance();

        long sec = (target_calendar.getTimeInMillis() - now.getTimeInMillis()) / 1000;
        // Division truncates toward zero. An end date of today gives about 0 seconds and day 1.
        // Tomorrow gives just under 86400 seconds and also day 1. Yesterday gives about -86400
        // seconds and day 0.
        long day = ((sec / (60 * 60 * 24 ))+1);

        // notice period has not ended yet
        if(day > 0)
        {
            // Only the in-memory Animal changes, and it no longer matches "보호중" on later getView
            // calls.
            animal.setState("공고중");
        }
    }
}
