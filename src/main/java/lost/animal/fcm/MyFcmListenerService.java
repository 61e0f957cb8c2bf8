/*
 * Turns incoming push messages into system notifications that open the matching detail screen. The
 * title and body come from the notification part, and "type" and "idx" from the data part.
 * sendNotification picks a branch by type. Most branches fetch the referenced item from the server
 * asynchronously, put it into an Intent, and then call showNotification. A "shelter" message is
 * built directly from its encoded idx. Every notification uses one channel and one id, so a newer
 * one replaces the one on screen, and an item that cannot be fetched produces no notification.
 */
package lost.animal.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.account.profile.user.User;
import lost.animal.benefit.Benefit;
import lost.animal.benefit.BenefitDetailActivity;
import lost.animal.blog.BlogWebViewActivity;
import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.object.Blog;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.AnimalListContents;
import lost.animal.retrofit.pojo.UserInfoContents;
import lost.animal.shelter.detail.ShelterDetailActivity;
import lost.animal.shelter.object.Shelter;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.util.encoding.UTFEncoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFcmListenerService extends FirebaseMessagingService {
    /**
     * Every notification is posted under this one id, so each new notification replaces the last
     * one instead of stacking.
     */
    public static final int notifyID=9001;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        remoteMessage.getFrom();
        RemoteMessage.Notification remoteNoti = remoteMessage.getNotification();
        Map<String,String> dataFromServer = remoteMessage.getData();
        String notiTitle = remoteNoti.getTitle();
        String notiContent= remoteNoti.getBody();
        // The meaning of idx depends on type. For lost, story, benefit and blog it is a number
        // read with Integer.parseInt, which throws on non-numeric text. For abandon it is passed
        // on as text, for user it is an email, and for shelter it is an encoded slash-separated
        // record.
        String idx = dataFromServer.get("idx");
        String type = dataFromServer.get("type");
        Log.e("데이터 테스트",notiContent+idx+type);
        // This may return before anything is shown, because most branches show the notification
        // only when their server reply arrives.
        sendNotification(type,idx,notiTitle, notiContent);
    }

    /**
     * The served library hands a new token here; MyInstanceIDListenerService sends it to the server.
     */
    @Override
    public void onNewToken(String token) {
        // The token argument is not passed along; the started service reads the current token
        // itself before deciding whether to upload it.
        startService(new Intent(this, MyInstanceIDListenerService.class).setAction(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT));
    }

    /**
     * A type that matches none of the branches below is ignored, and no notification is shown.
     */
    private void sendNotification(String type, String idx, String notiTitle, String notiContent) {
        if(type.equals("abandon")){
            getAbandonnedAnimalInfo(idx,notiTitle,notiContent);
        }else if(type.equals("lost")){
            getLostAnimalInfo(idx,notiTitle,notiContent);
        }else if(type.equals("story")){
            getStoryInfo(idx,notiTitle,notiContent);
        }else if(type.equals("benefit")){
            getBenefitInfo(idx,notiTitle,notiContent);
        }else if(type.equals("blog")){
            getBlogInfo(idx,notiTitle,notiContent);
        }else if(type.equals("shelter")){
            Intent intent = new Intent(MyFcmListenerService.this, ShelterDetailActivity.class);
            // The limit of -1 keeps empty trailing fields. For example, "name/addr/tel/code/city/"
            // splits into six fields with the last one empty, not five.
            String [] shelterInfo = UTFEncoder.decodingUTF(idx).split("/", -1);
            // A record with fewer than six fields is dropped without a notification; fields after
            // the sixth are ignored.
            if(shelterInfo.length < 6){
                return;
            }
            Shelter shelter = new Shelter();
            shelter.setShelter_name(shelterInfo[0]);
            shelter.setShelter_address(shelterInfo[1]);
            shelter.setShelter_tell(shelterInfo[2]);
            shelter.setShelter_code(shelterInfo[3]);
            shelter.setCity_code(shelterInfo[4]);
            shelter.setCountry_code(shelterInfo[5]);
            intent.putExtra("shelter",shelter);
            showNotification(intent,notiTitle,notiContent);
        }else if(type.equals("user")){
            getUserInfo(idx,notiTitle,notiContent);
        }
    }

    private void showNotification(Intent intent, String notiTitle,String notiContent ) {
        // All notifications share request code 0, and intent matching ignores extras.
        // FLAG_CANCEL_CURRENT replaces the previous pending intent, so a tap delivers the newest
        // extras rather than stale ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later, a notification appears only on a channel that exists, so it is made first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this again for a channel that already exists with the same settings has no
            // effect, so it is fine to call it on every notification.
            notificationManager.createNotificationChannel(new NotificationChannel("pawinhand2", "pawinhand2", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // This channel id has to match the channel created above for the notification to appear on
        // Android 8 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "pawinhand2")
                .setContentTitle(notiTitle)
                .setContentText(notiContent)
                .setSmallIcon(R.drawable.icon);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND
                | NotificationCompat.DEFAULT_LIGHTS);
        // This replaces the text set in the builder chain with the decoded body; the title is not
        // decoded.
        builder.setContentText(UTFEncoder.decodingUTF(notiContent));
        Log.e("댓글이 달렸습니다",notiContent);
        // Tapping the notification opens the screen and also removes the notification.
        builder.setAutoCancel(true);
        notificationManager.notify(notifyID, builder.build());
    }

    /**
     * The abandoned-animal lookup passes idx as text and takes its result from a list rather than
     * a single object.
     */
    private void getAbandonnedAnimalInfo(String idx, String notiTitle, String notiContent){
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class,this);
        Call<AnimalListContents> animalListContentsCall = pawInHandInterface.getAbandonedAnimalList(idx);
        animalListContentsCall.enqueue(new retrofit2.Callback<AnimalListContents>() {
            @Override
            public void onResponse(Call<AnimalListContents> call, Response<AnimalListContents> response) {
                // Both a successful reply and a non-empty list are required before the first
                // element is read.
                if(response.isSuccessful() && !response.body().getAbandonned_animal().isEmpty()){
                    // Only the first animal of the returned list is attached; a removed animal
                    // leaves the list empty and shows nothing.
                    Animal animal = response.body().getAbandonned_animal().get(0);
                    Intent intent = new Intent(getBaseContext(), DetailInfoActivity.class);
                    intent.putExtra("animal",animal);
                    showNotification(intent,notiTitle,notiContent); }
            }

            // When the request fails, the message is dropped and nothing is shown. The same holds
            // for every lookup below.
            @Override
            public void onFailure(Call<AnimalListContents> call, Throwable t) {

            }
        });
    }

    /**
     * The lost-animal record is fetched by its numeric id and attached whole under "lostanimal".
     */
    private void getLostAnimalInfo(String idx,String notiTitle, String notiContent){
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class,this);
        Call<LostAnimalInfo> animalListContentsCall = pawInHandInterface.getLostInfo(Integer.parseInt(idx));
        animalListContentsCall.enqueue(new retrofit2.Callback<LostAnimalInfo>() {
            @Override
            public void onResponse(Call<LostAnimalInfo> call, Response<LostAnimalInfo> response) {
                if(response.isSuccessful()){
                    LostAnimalInfo lostAnimal = response.body();
                    Intent intent = new Intent(MyFcmListenerService.this, LostAnimalDetailActivity.class);
                    intent.putExtra("lostanimal",lostAnimal);
                    showNotification(intent,notiTitle,notiContent);
                }
            }

            @Override
            public void onFailure(Call<LostAnimalInfo> call, Throwable t) {

            }
        });
    }

    private void getUserInfo(String idx, String notiTitle, String notiContent) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class,this);
        // For user messages, idx is treated as an email address for the lookup.
        Call<UserInfoContents> animalListContentsCall = pawInHandInterface.getUserInfoByEmail(idx);
        animalListContentsCall.enqueue(new retrofit2.Callback<UserInfoContents>() {
            @Override
            public void onResponse(Call<UserInfoContents> call, Response<UserInfoContents> response) {
                if(response.isSuccessful()){
                    User user = response.body().getUser();
                    Intent intent = new Intent(MyFcmListenerService.this, ProfileMainActivity.class);
                    // Only the user id from the reply is passed on, under the key "nickname", not
                    // the whole user object.
                    intent.putExtra("nickname",user.getUser_id());
                    showNotification(intent,notiTitle,notiContent);
                }
            }

            @Override
            public void onFailure(Call<UserInfoContents> call, Throwable t) {

            }
        });
    }

    /**
     * The story is fetched by numeric id and attached whole under "story" for the story detail
     * screen.
     */
    private void getStoryInfo(String idx, String notiTitle, String notiContent) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class,this);
        Call<Story> call = pawInHandInterface.getStory(Integer.parseInt(idx));
        call.enqueue(new Callback<Story>() {
            @Override
            public void onResponse(Call<Story> call, Response<Story> response) {
                if(response.isSuccessful()){
                    Story story = response.body();
                    Intent intent = new Intent(MyFcmListenerService.this, StoryDetailActivity.class);
                    intent.putExtra("story",story);
                    showNotification(intent,notiTitle,notiContent);
                }
            }

            @Override
            public void onFailure(Call<Story> call, Throwable t) {

            }
        });

    }

    /**
     * The benefit is fetched by numeric id and attached whole under "benefit".
     */
    private void getBenefitInfo(String idx, String notiTitle, String notiContent) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class,this);
        Call<Benefit> call = pawInHandInterface.getBenefit(Integer.parseInt(idx));
        call.enqueue(new Callback<Benefit>() {
            @Override
            public void onResponse(Call<Benefit> call, Response<Benefit> response) {
                if(response.isSuccessful()){
                    Benefit benefit = response.body();
                    Intent intent = new Intent(MyFcmListenerService.this, BenefitDetailActivity.class);
                    intent.putExtra("benefit",benefit);
                    showNotification(intent,notiTitle,notiContent);
                }
            }

            @Override
            public void onFailure(Call<Benefit> call, Throwable t) {

            }
        });

    }

    /**
     * The blog entry is fetched by numeric id and attached under "blog" for the web view screen.
     */
    private void getBlogInfo(String idx, String notiTitle, String notiContent) {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class,this);
        Call<Blog> call = pawInHandInterface.getBlog(Integer.parseInt(idx));
        call.enqueue(new Callback<Blog>() {
            @Override
            public void onResponse(Call<Blog> call, Response<Blog> response) {
                if(response.isSuccessful()){
                    Blog blog = response.body();
                    Intent intent = new Intent(MyFcmListenerService.this, BlogWebViewActivity.class);
                    intent.putExtra("blog",blog);
                    showNotification(intent,notiTitle,notiContent);
                }
            }

            @Override
            public void onFailure(Call<Blog> call, Throwable t) {

            }
        });

    }
}
