/*
 * Binds lost-animal reports into RecyclerView cards shown next to one given animal. Each card
 * compares the report's sex text with the animal's sex code and shows how many days have passed
 * since the report's lost date. It also loads a thumbnail through the shared Glide request manager
 * and opens the report's detail screen on tap.
 */
package lost.animal.abandoned.detail.lost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.Calendar;

import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.object.Animal;

public class AnimalDetailLostAdapter
        extends RecyclerView.Adapter<AnimalDetailLostAdapter.SingleItemRowHolder> {

    /**
     * Reports backing the cards; when null, getItemCount reports zero rows.
     */
    private ArrayList<LostAnimalInfo> itemsList;
    /**
     * Reference animal; every card's report is compared against its sex code, "M" or "F".
     */
    private Animal animal;
    private Activity activity;
    private RequestManager mGlideRequestManager;
    /**
     * Request code passed to startActivityForResult when a card opens the detail screen.
     */
    private final int LOST_DETAIL = 2;

    public AnimalDetailLostAdapter(Activity activity, ArrayList<LostAnimalInfo> itemsList, Animal animal, RequestManager requestManager ) {
        this.itemsList = itemsList;
        this.animal = animal;
        this.activity = activity;
        this.mGlideRequestManager = requestManager;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.animal_detail_lost_card, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);

        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, int i) {


        final LostAnimalInfo lostAnimal = itemsList.get(i);

        // Only the first slash-separated segment of the image path is used, as the file name under
        // a 200x200 thumbnail folder.
        String [] notifyList = lostAnimal.getImage().split("/");
        // The lost date is expected as year, month and day joined by hyphens; fewer than three
        // parts, or non-numeric parts, make the parsing below throw.
        String [] dateList = lostAnimal.getLostDate().split("-");

        // 두 동물의 성별이 일치하는 경우 색상 변화
        if((animal.getSex().equals("M") && lostAnimal.getSex().contains("수컷"))
                || (animal.getSex().equals("F") && lostAnimal.getSex().contains("암컷"))) {
            holder.sexTextView.setText("성별 일치");
            holder.sexTextView.setTextColor(Color.parseColor("#FF7F00"));
        }
        else {
            holder.sexTextView.setText("성별 불일치");
            holder.sexTextView.setTextColor(Color.parseColor("#666666"));
        }

        // Calendar months are zero-based, hence minus one: a month part of 03 becomes index 2.
        int endMonth = Integer.parseInt(dateList[1])-1;
        // 실종기간 표시
        Calendar startCal = Calendar.getInstance();
        startCal.set(Integer.parseInt(dateList[0]), endMonth, Integer.parseInt(dateList[2]));

        Calendar endCal = Calendar.getInstance();
        // startCal keeps the current time of day from getInstance, so the difference is whole days
        // since the lost date: 3 days apart gives 259200 seconds, and dividing by 86400 gives 3.
        long sec = (endCal.getTimeInMillis() - startCal.getTimeInMillis())/1000;
        long day = sec/(24*60*60);

        holder.dateTextView.setText("실종 " + day+"일째");

        String noitifyNumber = "200x200/" + notifyList[0];

        this.mGlideRequestManager
                .load("http://images.cdn.example/images/" + noitifyNumber)
                .centerCrop()
                .transition(new DrawableTransitionOptions().crossFade())
                .into(holder.animalImage);

        // A new listener is set on each bind and captures this position's report, so a recycled
        // holder opens the report it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LostAnimalDetailActivity.class);
                intent.putExtra("sel", 0);
                intent.putExtra("lostanimal", lostAnimal);
                activity.startActivityForResult(intent, LOST_DETAIL);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });
    }


    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Looks up the three card views once per inflated card, so binding needs no findViewById
     * calls.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView animalImage;
        protected TextView sexTextView;
        protected TextView dateTextView;

        public SingleItemRowHolder(View view) {
            super(view);

            this.animalImage = (ImageView) view.findViewById(R.id.animal_detail_lost_card_imageview);
            this.sexTextView = (TextView) view.findViewById(R.id.animal_detail_lost_card_sex);
            this.dateTextView = (TextView) view.findViewById(R.id.animal_detail_lost_card_date);

        }

    }

}
