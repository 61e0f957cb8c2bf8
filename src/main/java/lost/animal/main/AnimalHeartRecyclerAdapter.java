/*
 * Binds a list of Animal records to card views in a RecyclerView, loading each photo through the
 * supplied Glide RequestManager and filling in breed, location and registration date text. The
 * adapter keeps the caller's ArrayList itself, so add and remove (or a notify from the caller)
 * keep the list and the view in step. While binding, a row still marked "보호중" whose notice end
 * date has not passed is relabelled "공고중" on the Animal itself before the state icons are picked.
 * Binding the last row tells an optional listener that the bottom was reached.
 */
package lost.animal.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import lost.animal.abandoned.search.ImageSelector;
import lost.animal.object.Animal;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public class AnimalHeartRecyclerAdapter extends RecyclerView.Adapter<AnimalHeartRecyclerAdapter.ViewHolder> {

    private RequestManager mGlideRequestManager;
    private Activity activity;
    /**
     * Optional; while it is null, no bottom-reached callback is made.
     */
    private OnBottomReachedListener onBottomReachedListener;
    /**
     * Passed to every ViewHolder, which holds it only through a WeakReference.
     */
    private final ClickListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.animal_heart_card, parent, false);

        return new ViewHolder(v,listener);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Inserts into the shared list and notifies only that slot, so existing rows keep their views;
     * position must lie between 0 and the current size.
     */
    public void add(int position, Animal item) {
        animal_ArrayList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes by index, so position must be a current index or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        animal_ArrayList.remove(position);
        notifyItemRemoved(position);
    }

    //원본 ArrayList
    private ArrayList<Animal> animal_ArrayList;

    //생성자 만들어주고
    public AnimalHeartRecyclerAdapter(Activity activity, ArrayList<Animal> arrayList, RequestManager mGlideRequestManager,
                                      ClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The reference is stored, not copied, so the caller and the adapter see the same list
        // contents.
        this.animal_ArrayList = arrayList;
        this.mGlideRequestManager = mGlideRequestManager;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        //스크롤이 끝에 도달했는지 확인
        if (onBottomReachedListener != null) {
            // Fires whenever the last index is bound, which happens again each time that row is
            // rebound.
            if (position == animal_ArrayList.size() - 1) {
                onBottomReachedListener.onBottomReached(position);
            }
        }

        Animal animal = animal_ArrayList.get(position);


        // The state is rewritten before ImageSelector runs, so the state icon follows the new
        // "공고중" label; animals with no end date or any other state keep theirs.
        if (animal.getNotify_edt() != null && animal.getState().equals("보호중")) {
            String noticeEdt = animal.getNotify_edt();
            setNoticeState(noticeEdt, animal);
        }

        ImageSelector.setImageView(holder.sex_ImageView, holder.species_ImageView, holder.state_ImageView, animal);

        mGlideRequestManager.load(animal.getImage())
                .centerCrop()
                .transition(new DrawableTransitionOptions().crossFade())
                .into(holder.animal_ImageView);


        // Location shows the first two dash-separated parts of the notice number, e.g. "A-B-C"
        // becomes "A B"; the number needs at least one dash or indexing [1] throws.
        String[] notify_number_split = animal.getNotify_number().split("-");
        holder.animal_breeds.setText(animal.getBreeds());
        holder.animal_location.setText(notify_number_split[0] + " " + notify_number_split[1]);
        String registration_date = animal.getRegistration_date();
        // A date that already contains a dash is shown unchanged; anything else is read as eight
        // digits yyyyMMdd and rewritten as yyyy-MM-dd.
        if(registration_date.contains("-")) {
            holder.animal_registrationdate.setText(animal.getRegistration_date());
        }
        else{
            String registration_date_year = registration_date.substring(0,4);
            String registration_date_month = registration_date.substring(4,6);
            String registration_date_day = registration_date.substring(6,8);

            holder.animal_registrationdate.setText(registration_date_year + "-" + registration_date_month + "-" +registration_date_day);
        }

    }

    @Override
    public int getItemCount() {
        return animal_ArrayList.size();
    }


    /**
     * Looks up the card's views once per holder and forwards taps on the whole card to the
     * adapter's ClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public View layout;
        private ImageView animal_ImageView, sex_ImageView, species_ImageView, state_ImageView;
        private TextView animal_registrationdate, animal_breeds, animal_location;

        private WeakReference<ClickListener> listenerRef;


        public ViewHolder(View v, ClickListener listener) {
            super(v);
            layout = v;
            listenerRef = new WeakReference<>(listener);

            animal_ImageView = (ImageView) v.findViewById(R.id.animal_heart_imageview);
            animal_registrationdate = (TextView) v.findViewById(R.id.animal_heart_registrationdate);
            animal_breeds = (TextView) v.findViewById(R.id.animal_heart_breeds);
            animal_location = (TextView) v.findViewById(R.id.animal_heart_location);
            sex_ImageView = (ImageView) v.findViewById(R.id.animal_heart_sex_imageview);
            species_ImageView = (ImageView) v.findViewById(R.id.animal_heart_species_imageview);
            state_ImageView = (ImageView) v.findViewById(R.id.animal_heart_state_imageview);

            layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index even after inserts or removals have
            // shifted it; the listener is read from the weak reference at click time.
            listenerRef.get().onPositionClicked(getAdapterPosition());
        }


        @Override
        public boolean onLongClick(View v) {
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }
    }

    /**
     * Although the parameter is named registration_date, it receives notify_edt, parsed as
     * yyyyMMdd; if that date is today or later, the animal's state becomes "공고중".
     */
    private void setNoticeState(String registration_date, Animal animal) {
        String registration_date_year = registration_date.substring(0, 4);
        String registration_date_month = registration_date.substring(4, 6);
        String registration_date_day = registration_date.substring(6, 8);

        long days;
        Calendar calendarToday;
        Calendar targetDay;


        int year = Integer.parseInt(registration_date_year);
        int month = Integer.parseInt(registration_date_month);
        int day = Integer.parseInt(registration_date_day);


        targetDay = Calendar.getInstance(); // 종료일

        //년, 월, 일을 셋팅
        targetDay.set(year, month - 1, day);

        calendarToday = Calendar.getInstance();

        // Integer division truncates toward zero: an end date two days ahead gives 2 and today
        // gives 0, while yesterday gives -1 because calendarToday is read a few milliseconds after
        // targetDay.
        days = (targetDay.getTimeInMillis() - calendarToday.getTimeInMillis()) / 1000
                / (24 * 60 * 60);

        // days + 1 > 0 is the same as days >= 0, so the label changes up to and including the end
        // date.
        if (days + 1 > 0) {
            animal.setState("공고중");
        }

    }
}
