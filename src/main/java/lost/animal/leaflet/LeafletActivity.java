/*
 * Turns a lost or found animal record, received as the "lostanimal" intent extra, into a leaflet
 * layout and lets the user share it as an image. onCreate splits the record's packed image, animal
 * and date strings into arrays, loads one or two photos with Glide, picks a headline from the
 * state and species, and fills the text views. The send button captures the leaflet layout on a
 * background AsyncTask, then hands the saved file to SharingManager on the UI thread. The cancel
 * button just closes the screen.
 */
package lost.animal.leaflet;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;

import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.util.screenshot.Screenshot;
import lost.animal.util.share.SharingManager;

public class LeafletActivity extends Activity{


    private ConstraintLayout constraintLayout;

    //동물 사진
    private ImageView imageView1;
    private ImageView imageView2;

    //버튼
    private Button send_Btn;
    private Button cancel_Btn;

    /**
     * Must be present: onCreate dereferences it with no null check.
     */
    private LostAnimalInfo lostanimal;

    //내용들
    private TextView title_TV;
    private TextView stat_TV;
    private TextView dateLocation_TV;
    private TextView date_TV;
    private TextView location_TV;
    private TextView feature_TV;
    private TextView etc_TV;
    private TextView tel_TV;

    private String[] images;
    private String[] animal;
    private String[] dateArray;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaflet);
        lostanimal=(LostAnimalInfo)getIntent().getSerializableExtra("lostanimal");


        constraintLayout=(ConstraintLayout)findViewById(R.id.leaflet_layout);

        imageView1=(ImageView)findViewById(R.id.leaflet_imageview1);
        imageView2=(ImageView)findViewById(R.id.leaflet_imageview2);

        send_Btn=(Button)findViewById(R.id.leaflet_send_btn);
        cancel_Btn=(Button)findViewById(R.id.leaflet_cancel_btn);

        //버튼 클릭
        send_Btn.setOnClickListener(onClickListener);
        cancel_Btn.setOnClickListener(onClickListener);

        //전단지 내용
        title_TV=(TextView)findViewById(R.id.leaflet_title);
        stat_TV=(TextView)findViewById(R.id.leaflet_stat);
        dateLocation_TV=(TextView)findViewById(R.id.leaflet_dateLocation);
        date_TV=(TextView)findViewById(R.id.leaflet_date);
        location_TV=(TextView)findViewById(R.id.leaflet_location);
        feature_TV=(TextView)findViewById(R.id.leaflet_feature);
        etc_TV=(TextView)findViewById(R.id.leaflet_etc);
        tel_TV=(TextView)findViewById(R.id.leaflet_tel);

        //이미지 배열화
        images=lostanimal.getImage().split("/");
        // The -1 limit keeps trailing empty fields, so "a/b/c/d/e/f/g/" still gives eight parts,
        // the last one empty. The text below reads indices 0–4, 6 and 7, so fewer than eight parts
        // throws ArrayIndexOutOfBoundsException.
        animal=lostanimal.getAnimal().split("/", -1);
        // Expects year-month-day joined by hyphens; parts [0], [1] and [2] feed the two date lines
        // below.
        dateArray=lostanimal.getLostDate().split("-");

        //사진이 한 장이면 두 칸 모두 같은 사진
        if(images.length==1){
            // images was split without a limit, so trailing empty parts are dropped. A value with
            // no slash gives one element, which fills both views. From two or more elements, only
            // the first two are used.
            Glide.with(this)
                    .load("http://cdn.example/images/"+images[0])
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView1);
            Glide.with(this)
                    .load("http://cdn.example/images/"+images[0])
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView2);
        }else{
            Glide.with(this)
                    .load("http://cdn.example/images/"+images[0])
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView1);
            Glide.with(this)
                    .load("http://cdn.example/images/"+images[1])
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView2);
        }

        //실종동물찾기
       if(lostanimal.getState().equals("실종")){
           //강아지
           if(animal[0].contains("개")){
               // This headline is reached only for state "実종"-free check: when state is "실종".
               // animal[0] is matched by substring, so any species text containing "개" gets this
               // headline.
               title_TV.setText("강아지를 찾습니다");
           }
           //고양이
           else if(animal[0].contains("고양이")){
               title_TV.setText("고양이를 찾습니다");
           }
           //나머지 반려동물
           else{
               title_TV.setText("반려동물을 찾습니다");
           }

       }
       //보호/목격 주인찾기
       else if(lostanimal.getState().equals("보호")||lostanimal.getState().equals("목격")){
           // For "보호" and "목격" the headline asks for the owner. Any other state leaves the title
           // as the layout defines it.
           title_TV.setText("주인을 찾습니다");
       }

        // For example, parts [1] to [4] of p, q, r and s render as "p (q/ r/ s)".
        stat_TV.setText(animal[1]+" ("+animal[2]+"/ "+animal[3]+"/ "+animal[4]+")");
        // Shows only month, day and the last location field. The full date and all three location
        // parts appear in the views set just after.
        dateLocation_TV.setText(dateArray[1]+"월 "+dateArray[2]+"일, "+lostanimal.getLocation3());
        date_TV.setText(dateArray[0]+"년 "+dateArray[1]+"월 "+dateArray[2]+"일");
        location_TV.setText(lostanimal.getLocation1()+" "+lostanimal.getLocation2()+" "+lostanimal.getLocation3());
        feature_TV.setText(animal[6]);
        tel_TV.setText("TEL) "+lostanimal.getTel());
        etc_TV.setText("※ "+animal[7]);



    }
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch((view.getId())){
                case R.id.leaflet_cancel_btn:
                    finish();
                    break;

                case R.id.leaflet_send_btn:
                    //저장 하고 공유하기
                    AsyncTask<Void,Integer,Void> task=new AsyncTask<Void, Integer, Void>() {
                        // Assigned in doInBackground and read in onProgressUpdate. publishProgress
                        // runs only after the assignment, so it is never read unset.
                        String filename;
                        @Override
                        protected Void doInBackground(Void... voids) {
                            try{
                                // Captures the leaflet layout and returns the saved file's name.
                                // On any exception the task returns before publishProgress, so no
                                // toast is shown and nothing is shared.
                                filename=Screenshot.screenshot(LeafletActivity.this,constraintLayout);

                            }catch (Exception e){
                                e.printStackTrace();
                                return null;
                            }

                            // Switches to the UI thread, where onProgressUpdate can show the Toast
                            // and start sharing.
                            publishProgress();
                            return null;
                        }

                        @Override
                        protected void onProgressUpdate(Integer... values) {
                            Toast.makeText(LeafletActivity.this,"공유할 앱을 선택해주세요.",Toast.LENGTH_SHORT).show();
                            SharingManager sharingManager=new SharingManager(LeafletActivity.this);

                            // Resolves the returned name against the pawinhand folder under
                            // external storage.
                            File file=new File(Environment.getExternalStorageDirectory()+"/pawinhand",filename);
                            sharingManager.sendMMS(file);
                        }
                    };
                    // A new task is built on each press because an AsyncTask instance can execute
                    // only once.
                    task.execute();
                    break;
            }
        }
    };

}
