/*
 * Shows the animals saved in the local database as a grid and reloads them each time the screen
 * resumes. onCreate wires the back and home buttons and creates one list that it shares with a
 * MyListAdapter in "local" mode. loadDatabaseInformation then fills that list from every row the
 * DbOpenHelper cursor returns. Tapping a cell opens DetailInfoActivity with that Animal.
 * RefreshParsingAsyncTask also calls the reload method after writing a new state, so the method
 * must keep the list, the empty-state image and the adapter in step.
 */
package lost.animal.mylist;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;
import lost.animal.util.database.DbOpenHelper;

public class MyListActivity extends Activity{

	private GridView gridView;
	private MyListAdapter adapter;
	private ArrayList<Animal> my_ArrayList;

	private ImageView back_Btn, home_Btn, interest_info;
	private BackAndHomeClickListenerSetter backAndHome;
	private RequestManager mGlideRequestManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylist);
		// The Glide request manager is bound to this activity and handed to the adapter, so image
		// loads follow this screen's lifecycle.
		this.mGlideRequestManager = Glide.with(MyListActivity.this);

		back_Btn = (ImageView) findViewById(R.id.mylist_back_btn);
		home_Btn = (ImageView) findViewById(R.id.mylist_home_btn);
		backAndHome = new BackAndHomeClickListenerSetter(MyListActivity.this, back_Btn, home_Btn);
		backAndHome.setBackAndHomeClickListener();

		interest_info = (ImageView) findViewById(R.id.interest_info); //DB에 아무것도 없을 경우
		// Starts hidden; loadDatabaseInformation shows it only when no rows were read.
		interest_info.setVisibility(View.GONE);

		my_ArrayList = new ArrayList<Animal>();
		gridView = (GridView) findViewById(R.id.mylist_gridview);
		// The adapter keeps this same list object, so clearing and refilling it later changes what
		// the grid shows once notifyDataSetChanged runs; "local" is what makes the adapter show a
		// refresh button in each cell.
		adapter = new MyListAdapter(MyListActivity.this, my_ArrayList, "local", mGlideRequestManager);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(listViewOnItemClickListener);

		loadDatabaseInformation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up database changes made while this screen was not in front.
		loadDatabaseInformation();
	}

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position maps straight into the shared list, because getItem returns that list's
			// entry.
			Animal selectedAnimal = (Animal)adapter.getItem(position);
			Intent intent = new Intent(MyListActivity.this, DetailInfoActivity.class);
			intent.putExtra("sel", 0);
			// The Animal travels as an Intent extra, so its class must be storable in a Bundle.
			intent.putExtra("animal", selectedAnimal);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
		}
	};

	/**
	 * Opens the database and rebuilds the shared list from every cursor row in cursor order,
	 * copying each column into an Animal by name. It closes the cursor and helper before it sets
	 * the empty-state image and notifies the adapter.
	 */
	public void loadDatabaseInformation(){
		DbOpenHelper dbOpenHelper = new DbOpenHelper(MyListActivity.this);
		dbOpenHelper.open();
		Cursor cursor = dbOpenHelper.getAllColumns();
		// The list is cleared rather than replaced because the adapter holds a reference to this
		// exact object.
		if(!my_ArrayList.isEmpty())
			my_ArrayList.clear();
		while(cursor.moveToNext()){
			Animal animal = new Animal();
			// Columns are looked up by name, so the cursor from getAllColumns must contain every
			// name read here.
			animal.setImage(cursor.getString(cursor.getColumnIndex("image")));
            animal.setNotify_number(cursor.getString(cursor.getColumnIndex("notify_number")));
			animal.setNotify_sdt(cursor.getString(cursor.getColumnIndex("notify_sdt")));
			animal.setNotify_edt(cursor.getString(cursor.getColumnIndex("notify_edt")));
			animal.setSex(cursor.getString(cursor.getColumnIndex("sex")));
			animal.setBreeds(cursor.getString(cursor.getColumnIndex("breeds")));
			animal.setColor(cursor.getString(cursor.getColumnIndex("color")));
			animal.setAge(cursor.getString(cursor.getColumnIndex("age")));
			animal.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
			animal.setNeutral(cursor.getString(cursor.getColumnIndex("neutral")));
			animal.setFeature(cursor.getString(cursor.getColumnIndex("feature")));
			animal.setState(cursor.getString(cursor.getColumnIndex("state")));
			animal.setRegistration_date(cursor.getString(cursor.getColumnIndex("registration_date")));
			animal.setFind_location(cursor.getString(cursor.getColumnIndex("find_location")));
			animal.setShelter_name(cursor.getString(cursor.getColumnIndex("shelter_name")));
			animal.setShelter_address(cursor.getString(cursor.getColumnIndex("shelter_address")));
			animal.setShelter_tel(cursor.getString(cursor.getColumnIndex("shelter_tel")));
			animal.setOffice_name(cursor.getString(cursor.getColumnIndex("office_name")));
			animal.setOffice_tel(cursor.getString(cursor.getColumnIndex("office_tel")));
			animal.setCity_code(cursor.getString(cursor.getColumnIndex("city_code")));
			animal.setCountry_code(cursor.getString(cursor.getColumnIndex("country_code")));
			animal.setSpecies_code(cursor.getString(cursor.getColumnIndex("species_code")));
			animal.setDetail_url(cursor.getString(cursor.getColumnIndex("detail_url")));
			my_ArrayList.add(animal);
		}
		cursor.close();
		dbOpenHelper.close();
		if(my_ArrayList.isEmpty()){
			interest_info.setVisibility(View.VISIBLE);
		} else {
			interest_info.setVisibility(View.GONE);
		}
		// Must come after the list is refilled; the grid only re-reads getCount and getView after
		// this call.
		adapter.notifyDataSetChanged();
	}

}
