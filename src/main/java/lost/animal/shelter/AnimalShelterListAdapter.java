/*
 * Adapts a caller-owned list of Shelter objects to a ListView, filling each row's name, address
 * and telephone text views. getView reuses a recycled row when one is passed in and otherwise
 * inflates the layout given to the constructor. The text views are looked up again on every call
 * and kept in fields that each call overwrites. The list is held by reference, so the caller must
 * call notifyDataSetChanged after changing it.
 */
package lost.animal.shelter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lost.animal.main.R;
import lost.animal.shelter.object.Shelter;

public class AnimalShelterListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Shelter> shelter_ArrayList;
    private int layout;
    private Context context;
    private Shelter shelter;
    private TextView shelter_name;
    private TextView shelter_address;
    private TextView shelter_tel;

    public AnimalShelterListAdapter(Context context, int layout, ArrayList<Shelter> adhoc_ArrayList) {
        this.layout = layout;
        this.shelter_ArrayList = adhoc_ArrayList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.shelter_ArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.shelter_ArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only identifies a shelter while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and every text field is overwritten below, so no value
        // from a previous shelter carries over.
        if(convertView == null){
            convertView = inflater.inflate(layout, null);
        }

        shelter_name = (TextView)convertView.findViewById(R.id.shelter_listrow_name);
        shelter_address = (TextView)convertView.findViewById(R.id.shelter_listrow_address);
        shelter_tel = (TextView)convertView.findViewById(R.id.shelter_listrow_tel);

        shelter = shelter_ArrayList.get(position);
        shelter_name.setText(shelter.getShelter_name());
        shelter_address.setText(shelter.getShelter_address());
        shelter_tel.setText("Tel ) " + shelter.getShelter_tell());

        return convertView;
    }


}
