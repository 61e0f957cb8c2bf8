/*
 * Binds a list of Animal objects to RecyclerView rows, one inflated animal_listrow view per item.
 * Row taps go back to the caller's ClickListener by adapter position. The list passed to the
 * constructor is kept by reference, so add and remove edit that same list and then notify the
 * RecyclerView. Binding a row does several things: it adjusts the notice state, formats the
 * organization and registration date text, loads the image through the shared Glide RequestManager
 * and fires the bottom-reached callback when the last row is bound.
 */
package lost.animal.story;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import lost.animal.abandoned.search.ImageSelector;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

/**
 * Animal Card Recycler View Adapter - RecyclerView.Adapter class
 */
public class AnimalRecyclerAdapter extends RecyclerView.Adapter<AnimalRecyclerAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<Animal> animal_ArrayList;
    private RequestManager mGlideRequestManager;
    private OnBottomReachedListener onBottomReachedListener;
    private final ClickListener listener;


    /**
     * Looks up the row's subviews once, when the view is created, so later binds only set their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View layout;
        private ImageView sex_ImageView;
        private ImageView species_ImageView;
        private ImageView state_ImageView;
        private ImageView animal_ImageView;
        private TextView animal_registrationdate;
        private TextView animal_location;
        private TextView animal_area;
        private TextView animal_breeds;
        /**
         * Held weakly, so the holder does not keep the listener object alive on its own.
         */
        private WeakReference<ClickListener> listenerRef;


        public ViewHolder(View v, ClickListener listener) {
            super(v);
            layout = v;
            listenerRef = new WeakReference<>(listener);

            animal_ImageView = (ImageView)v.findViewById(R.id.animal_imageview);
            animal_registrationdate = (TextView)v.findViewById(R.id.animal_registrationdate);
            animal_breeds = (TextView)v.findViewById(R.id.animal_breeds_main);
            animal_location = (TextView)v.findViewById(R.id.animal_location);
            animal_area = (TextView)v.findViewById(R.id.animal_area);
            sex_ImageView = (ImageView)v.findViewById(R.id.sex_imageview);
            species_ImageView = (ImageView)v.findViewById(R.id.species_imageview);
            state_ImageView = (ImageView)v.findViewById(R.id.state_imageview);

            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects add/remove done since binding.
            // While a layout change is pending it is RecyclerView.NO_POSITION, and the tap is
            // ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listenerRef.get().onPositionClicked(position);
        }

        @Override
        public boolean onLongClick(View v) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }

    }

    /**
     * Optional; while it is null, onBindViewHolder skips the end-of-list check.
     */
    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){

        this.onBottomReachedListener = onBottomReachedListener;
    }

    // Add a list item
    public void add(int position, Animal item) {
        // position must lie in 0..size, or ArrayList.add throws IndexOutOfBoundsException before
        // any notification is sent.
        animal_ArrayList.add(position, item);
        notifyItemInserted(position);
    }

    // Remove a list item
    public void remove(int position) {
        // position must lie in 0..size-1, or ArrayList.remove throws before notifyItemRemoved
        // runs.
        animal_ArrayList.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * The list is stored, not copied, so changes the caller makes to it outside add and remove
     * need their own notify call.
     */
    public AnimalRecyclerAdapter(Activity activity, ArrayList<Animal> arrayList, RequestManager glideRequestManager, ClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.animal_ArrayList = arrayList;
        this.mGlideRequestManager = glideRequestManager;
    }


    @Override
    public AnimalRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.animal_listrow, parent, false);
        // Every holder gets the same listener, so one callback serves all rows and tells them
        // apart by position.
        ViewHolder vh = new ViewHolder(v, listener);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // check end of view
        if (onBottomReachedListener != null) {
            // Fires each time the last item is bound, including rebinding it after scrolling away
            // and back, so the listener can be called more than once at the same list size.
            if (position == animal_ArrayList.size() - 1) {
                onBottomReachedListener.onBottomReached(position);
            }
        }

        // setNoticeState below edits this same object, so a changed state stays in the list for
        // later binds.
        Animal Animal = animal_ArrayList.get(position);

        // Notice notifyDate
        if (null != Animal.getNotify_edt()) {
            // Only animals in this one literal state are checked against their notice end date;
            // any other state is left as it is. getState() must not be null here.
            if (Animal.getState().equals("보호중")){
                setNoticeState(Animal.getNotify_edt(), Animal);
            }
        }

        // set sex, species and state icons
        ImageSelector.setImageView(holder.sex_ImageView, holder.species_ImageView, holder.state_ImageView, Animal);

        // Load Image Bitmap
        ((RequestBuilder)mGlideRequestManager
                .load(Animal.getImage())
                .centerCrop()).transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.animal_ImageView);

        // set Organization, Location
        String [] notify_number = (Animal.getNotify_number()).split("-");
        // The notify number is split on hyphens and its first two parts are shown as organization
        // and location, so "A-B-7" shows "A B". A value without a hyphen yields one part, and
        // notify_number[1] then throws ArrayIndexOutOfBoundsException.
        String organization = notify_number[0];
        String location = notify_number[1];
        holder.animal_breeds.setText(Animal.getBreeds());
        holder.animal_location.setText(organization + " " + location);

        // set Registration Date
            String registDate = Animal.getRegistration_date();
            // A value that already contains a hyphen is shown unchanged. Otherwise it is read as
            // yyyyMMdd and regrouped into yyyy-MM-dd. A string shorter than eight characters makes
            // substring throw.
            if (registDate.contains("-")){
                holder.animal_registrationdate.setText(Animal.getRegistration_date());
            } else {
                String registDatetYear = registDate.substring(0,4);
                String registDatetMonth = registDate.substring(4,6);
                String registDatetDay = registDate.substring(6,8);
                holder.animal_registrationdate.setText(registDatetYear + "-"+ registDatetMonth + "-" + registDatetDay);
            }

        // set Found Location
        holder.animal_area.setText(Animal.getFind_location());

    }


    @Override
    public int getItemCount() {
        return animal_ArrayList.size();
    }


    /**
     * Switches the animal to the notice-running state when the yyyyMMdd notice end date is today
     * or later; earlier dates leave the state untouched.
     */
    private void setNoticeState(String notice , Animal Animal){
        // parse notice end date (yyyyMMdd)
        String noticeDate_year = notice.substring(0, 4);
        String noticeDate_month = notice.substring(4, 6);
        String noticeDate_day = notice.substring(6, 8);

        int year = Integer.parseInt(noticeDate_year);
        // Calendar months are zero-based, so the parsed month is reduced by one.
        int month = Integer.parseInt(noticeDate_month)-1;
        int day = Integer.parseInt(noticeDate_day);

        Calendar noticeCal = Calendar.getInstance();
        // set(year, month, day) changes only the date fields, so the hour, minute and second stay
        // at the current time. Both calendars therefore share a time of day, and their difference
        // is close to a whole number of days.
        noticeCal.set(year, month, day);

        Calendar currentCal = Calendar.getInstance();

        long diff = noticeCal.getTimeInMillis() - currentCal.getTimeInMillis() ;
        // The millisecond difference becomes whole days, truncated toward zero, plus one. End date
        // today: diff is a few ms at most, 0 + 1 = 1, so the state changes. End date yesterday:
        // about -86,400,000 ms gives -1 + 1 = 0, so there is no change. Tomorrow gives 2.
        long day_diff = diff / 1000 / 24 / 3600+1;

        if (day_diff > 0){
            Animal.setState("공고중");
        }

    }
}
