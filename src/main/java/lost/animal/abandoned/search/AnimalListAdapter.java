/*
 * Builds one ListView row per Animal: the breed, the first two parts of the notice number, the
 * registration date as yyyy-MM-dd, the find location, sex/species/state icons and a Glide-loaded
 * photo. Before the icons are chosen, getView may rewrite an animal's state to "공고중" through
 * setNoticeState, so the shared list itself is changed. The from string picks an extra: "help"
 * shows a bell count, and "main" shows a new badge worked out from the static
 * FragmentShelterAnimal.lastSeeItem and lastSeeItemRow.
 */
package lost.animal.abandoned.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.Calendar;

import lost.animal.fragment.shelter.FragmentShelterAnimal;
import lost.animal.main.R;
import lost.animal.object.Animal;

public class AnimalListAdapter extends BaseAdapter {

	private ArrayList<Animal> animal_ArrayList;
	private LayoutInflater inflater;
	private int layout;
	/**
	 * These view fields are shared by all rows and reassigned on every getView call, so they only
	 * ever point at the row being bound.
	 */
	private ImageView animal_ImageView;
	private TextView animal_registrationdate;
	private TextView animal_breeds;
	private TextView animal_location;
	private TextView animal_area;
	private LinearLayout bell_layout;
	private TextView bell_textview;
	private ImageView sex_ImageView;
	private ImageView species_ImageView;
	private ImageView state_ImageView;
	private ImageView new_Badge;
	private Animal animal;
	private Context context;
	private String from;
	private RequestManager mGlideRequestManager;

	public AnimalListAdapter(Context context, int layout, ArrayList<Animal> animal_ArrayList, String from, RequestManager requestManager) {
		this.layout = layout;
		this.animal_ArrayList = animal_ArrayList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		mGlideRequestManager = requestManager;
		this.from = from;
	}

	@Override
	public int getCount() {
		return animal_ArrayList.size();
	}

	@Override
	public Animal getItem(int index) {
		return animal_ArrayList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// A recycled row is reused, but its child views are still looked up again below on every
		// call.
		if (convertView == null) {
			convertView = inflater.inflate(this.layout, null);
		}
		animal_ImageView = (ImageView) convertView.findViewById(R.id.animal_imageview);
		animal_registrationdate = (TextView) convertView.findViewById(R.id.animal_registrationdate);
		animal_breeds = (TextView) convertView.findViewById(R.id.animal_breeds_main);
		animal_location = (TextView) convertView.findViewById(R.id.animal_location);
		animal_area = (TextView) convertView.findViewById(R.id.animal_area);
		bell_layout = (LinearLayout) convertView.findViewById(R.id.bell_layout);
		bell_textview = (TextView) convertView.findViewById(R.id.bell_textview);
		sex_ImageView = (ImageView) convertView.findViewById(R.id.sex_imageview);
		species_ImageView = (ImageView) convertView.findViewById(R.id.species_imageview);
		state_ImageView = (ImageView) convertView.findViewById(R.id.state_imageview);
		new_Badge = (ImageView) convertView.findViewById(R.id.animal_new_badge);

		animal = animal_ArrayList.get(position);
		// Only animals with a notice end date and the state "보호중" are rechecked; the check may
		// mutate the Animal, which changes the state icon chosen next.
		if( animal.getNotify_edt() != null) {
			if( animal.getState().equals("보호중")) {
				setNoticeState(animal.getNotify_edt(), animal);
			}
		}
		ImageSelector.setImageView(sex_ImageView, species_ImageView, state_ImageView, animal);
		mGlideRequestManager.load(animal.getImage()).centerCrop()
				.transition(new DrawableTransitionOptions().crossFade())
				.into(animal_ImageView);
		// The notice number needs at least two "-"-separated parts or indexing [1] throws; "A-B-C"
		// is shown as "A B".
		String[] notice_number = animal.getNotify_number().split("-");
		animal_breeds.setText(animal.getBreeds());
		animal_location.setText(notice_number[0] + " " + notice_number[1]);
		String registration_date = animal.getRegistration_date();
		// Dates that already contain a hyphen are shown as they are; otherwise an 8-digit yyyyMMdd
		// value is cut into yyyy-MM-dd.
		if(registration_date.contains("-")) {
			animal_registrationdate.setText(animal.getRegistration_date());
		} else {
			String year = registration_date.substring(0,4);
			String month = registration_date.substring(4,6);
			String day = registration_date.substring(6,8);
			animal_registrationdate.setText(year + "-" + month + "-" + day);
		}
		animal_area.setText(animal.getFind_location());

		if (from.equals("help")) {
			bell_layout.setVisibility(View.VISIBLE);
			bell_textview.setText("x " + animal.getBell_count());
		} else if( from.equals("main") && FragmentShelterAnimal.lastSeeItem != null) {
            if( FragmentShelterAnimal.lastSeeItem.equals("")) {
                new_Badge.setVisibility(View.INVISIBLE);
            } else {
                if (FragmentShelterAnimal.lastSeeItem.equals(animal.getNotify_number())) {
                    FragmentShelterAnimal.lastSeeItemRow = position;
                }
                // Rows above the last-seen row get the badge, and so does every row while
                // lastSeeItemRow is -1. For example, with lastSeeItemRow at 5, rows 0 to 4 show
                // it. Rows bound before the matching row is reached use whatever value
                // lastSeeItemRow held at that moment.
                if (position < FragmentShelterAnimal.lastSeeItemRow || FragmentShelterAnimal.lastSeeItemRow == -1) {
                    new_Badge.setVisibility(View.VISIBLE);
                } else {
                    new_Badge.setVisibility(View.INVISIBLE);
                }
            }
		}
		return convertView;
	}

	/**
	 * Parses a yyyyMMdd end date, subtracting 1 from the month because Calendar months are
	 * zero-based. set(y, m, d) keeps the current time of day, so the difference is close to whole
	 * days. Truncating division plus 1 gives 1 for an end date of today, 2 for tomorrow and 0 for
	 * yesterday. Any value above 0 sets the state to "공고중".
	 */
	private void setNoticeState(String notice_edt, Animal animal) {
		String year = notice_edt.substring(0,4);
		String month = notice_edt.substring(4,6);
		String day = notice_edt.substring(6,8);
		int _year = Integer.parseInt(year);
		int _month =  Integer.parseInt(month) -1;
		int _day = Integer.parseInt(day);

		Calendar goalCal = Calendar.getInstance();
		goalCal.set(_year, _month, _day);

		Calendar todayCal = Calendar.getInstance();
		long date =  ((goalCal.getTimeInMillis()-todayCal.getTimeInMillis()) /1000/(24*60*60)) + 1 ;

		if( date > 0 ) {
			animal.setState("공고중");
		}
	}
}
