/*
 * Shows the user's animals as selectable cards for a medical-check request and tracks which one is
 * chosen. Tapping a card runs checkAnimal, which rejects animals that are too young, were adopted
 * too long ago or are already in the given request list, and shows the reason in a dialog. An
 * accepted tap selects that card alone, or clears it if it was already selected. The chosen
 * animal's idx is kept in animalidx for callers to read through getAnimalIdx, while selectedItems
 * and prePosition drive which card gets the orange border; remove keeps both aligned with shifted
 * positions.
 */
package lost.animal.membership.medical.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.main.R;
import lost.animal.membership.medical.MedicalCheck;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

public class MedicalAnimalListAdapter  extends RecyclerView.Adapter<MedicalAnimalListAdapter.ViewHolder> {

    private ArrayList<UserAnimal> itemsList;
    private Activity activity;
    private OnBottomReachedListener onBottomReachedListener;
    private RequestManager mGlideRequestManager;

    /**
     * Existing requests. An animal whose idx equals any entry's getAnimal() counts as already
     * requested.
     */
    private ArrayList<MedicalCheck> medicalCheckArrayList;

    /**
     * Keys are adapter positions, and the click handler keeps at most one true entry.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private final int ANIMAL_DETAIL = 5;
    private String imageFileName;

    /**
     * idx of the selected animal, or 0 when nothing is selected.
     */
    private int animalidx = 0;
    /**
     * Position of the last tapped card, or -1 when there is none. That row is rebound on the next
     * tap so its border can be cleared.
     */
    private int prePosition = -1;

    public MedicalAnimalListAdapter(Activity activity, ArrayList<UserAnimal> itemsList, RequestManager mGlideRequestManager, ArrayList<MedicalCheck> medicalCheckArrayList, ClickListener clickListener) {
        this.itemsList = itemsList;
        this.activity=activity;
        this.medicalCheckArrayList = medicalCheckArrayList;

        this.mGlideRequestManager = mGlideRequestManager;

    }


    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }


    /**
     * Items at position and after move down by one; selection keys are left as they are.
     */
    public void add(int position, UserAnimal item) {
        itemsList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Drops the item and clears animalidx if it was selected, then rebuilds selectedItems so keys
     * after position move up by one. For example, with selection {4:true}, remove(2) gives
     * {3:true}, while remove(4) drops the selection and resets animalidx to 0. prePosition shifts
     * the same way, or resets to -1 if it pointed at the removed row.
     */
    public void remove(int position) {
        itemsList.remove(position);
        if(selectedItems.get(position)) {
            setAnimalidx(0);
        }
        SparseBooleanArray shifted = new SparseBooleanArray();
        for(int i = 0; i < selectedItems.size(); i++) {
            int key = selectedItems.keyAt(i);
            if(key > position) {
                shifted.put(key - 1, selectedItems.valueAt(i));
            } else if(key < position) {
                shifted.put(key, selectedItems.valueAt(i));
            }
        }
        selectedItems = shifted;
        if(prePosition == position) {
            prePosition = -1;
        } else if(prePosition > position) {
            prePosition--;
        }
        notifyItemRemoved(position);
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.medical_animal_listrow, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final UserAnimal userAnimal = itemsList.get(position);
        holder.nameTextView.setText(userAnimal.getName());

        // Builds "(sex / neutered O or X / weight / color)"; only a neutral value of exactly "YES"
        // shows O.
        holder.infoTextView.setText("("+userAnimal.getSex()+" / "+(userAnimal.getNeutral().equals("YES") ? "중성화 O":"중성화 X")+" / "+userAnimal.getWeight()+" / "+userAnimal.getColor() +")");
        holder.breedsTextView.setText(userAnimal.getBreeds());
        holder.birthDateTextView.setText(userAnimal.getBirth_date()+"에 태어났어요.");
        holder.adoptionDateTextView.setText(userAnimal.getAdoption_date()+"에 가족이 되었어요.");

        holder.animal_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at binding, since rows can
                // move after add or remove. A holder that is no longer attached gives NO_POSITION,
                // and the tap is ignored.
                final int pos = holder.getAdapterPosition();
                if(pos == RecyclerView.NO_POSITION) {
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String checkres = checkAnimal(userAnimal.getIdx(), userAnimal.getBirth_date(), userAnimal.getAdoption_date());
                if(checkres.equals("OK")) {
                    // Tapping the selected card deselects it and resets animalidx. Tapping another
                    // card removes the previous key first, so only one card stays selected.
                    if(selectedItems.get(pos)) {
                        selectedItems.delete(pos);
                        setAnimalidx(0);
                    } else {
                        selectedItems.delete(prePosition);
                        selectedItems.put(pos, true);
                        setAnimalidx(userAnimal.getIdx());
                    }

                    // Both the old and new rows are rebound so their borders are redrawn.
                    // prePosition takes pos even on a deselect.
                    if(prePosition != -1)
                        notifyItemChanged(prePosition);
                    notifyItemChanged(pos);
                    prePosition = pos;
                } else {
                    builder.setMessage(checkres)
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

            }
        });

        // Orange border for the selected position and plain border otherwise; it is set on every
        // bind because holders are recycled.
        holder.animal_relative.setBackgroundResource(selectedItems.get(position) ? R.drawable.rectangle_rounded_border_orange : R.drawable.rectangle_rounded_border);


        imageFileName = userAnimal.getImage();
            // Loads the animal's image from the static image host by file name, circle-cropped
            // with a cross-fade. imageFileName only holds the name from the last bound row.
            mGlideRequestManager
                    .load("http://static-cdn.example/images/"+imageFileName)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.animal_imageview);




    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }


    /**
     * Looks up the row views once. The row root gets this holder as its click listener, whose
     * onClick does nothing, so taps are handled by the listener set on animal_relative in
     * onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        public TextView nameTextView;
        public TextView infoTextView;
        public TextView breedsTextView;
        public TextView birthDateTextView;
        public TextView adoptionDateTextView;
        public RelativeLayout animal_relative;
        public ImageView animal_imageview;

        public View layout;

        private WeakReference<ClickListener> listenerRef;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            this.nameTextView = (TextView) v.findViewById(R.id.animal_name_textview);
            this.infoTextView = (TextView) v.findViewById(R.id.animal_info_textview);
            this.breedsTextView = (TextView) v.findViewById(R.id.animal_breeds_textview);
            this.birthDateTextView = (TextView) v.findViewById(R.id.animal_birth_date_textview);
            this.adoptionDateTextView = (TextView) v.findViewById(R.id.animal_adoption_date_textview);
            this.animal_relative = (RelativeLayout) v.findViewById(R.id.animal_listrow_layout);
            this.animal_imageview = (ImageView) v.findViewById(R.id.animal_imageview);

            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }


    public int getAnimalIdx(){
        return animalidx;
    }

    public void setAnimalidx(int idx){
        animalidx = idx;
    }


    /**
     * Returns "OK" or the message to show. The checks run in order and the first match wins: fewer
     * than 183 days since birth, more than 183 days since adoption, then already in the request
     * list. Days are whole days from integer division of the millisecond gap. For example, an
     * animal born 730 days ago, adopted 100 days ago and not yet requested gives "OK"; if it was
     * adopted 200 days ago, the adoption message results.
     */
    public String checkAnimal(int idx, String birthdate, String palkDate){
        boolean check= false;
        for(MedicalCheck medicalCheck : medicalCheckArrayList) {
            if(idx == medicalCheck.getAnimal()) {
                check = true;
                break;
            }
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        Date birth = new Date();
        Date palk = new Date();
        String result = "";
        try {
            // If the birth date cannot be parsed, birth stays at now, which gives 0 days and so
            // the too-young message.
            birth = format.parse(birthdate);
        } catch(Exception e) {
            e.printStackTrace();
        }
        long diff_birth_today = today.getTime() - birth.getTime();
        long birth_today = diff_birth_today / (24*60*60*1000);

        try {
            palk = format.parse(palkDate);
        } catch(Exception e) {
            e.printStackTrace();
            // An unparsable adoption date becomes the epoch. That gap is far over 183 days, so the
            // adoption message results unless the birth check fired first.
            palk = new Date(0);
        }
        long diff_palk_today = today.getTime() - palk.getTime();
        long palk_today = diff_palk_today / (24*60*60*1000);

        if(birth_today < 183) {
            result = "생후 6개월 이 후인 동물만 신청하실 수 있습니다.";
        } else if(palk_today > 183) {
            result = "입양 6개월 이내인 동물만 신청하실 수 있습니다.";
        } else if(check) {
            result = "이미 건강검진을 신청한 동물입니다.";
        } else {
            result = "OK";
        }
        return result;

    }



}
