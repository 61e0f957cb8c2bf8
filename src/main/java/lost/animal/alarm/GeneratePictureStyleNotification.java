/*
 * Builds and posts a notification whose picture is downloaded from a URL. The constructor stores
 * the id, channel, ticker, title, text and image URL. execute() downloads and decodes the image on
 * a background thread in doInBackground. onPostExecute then builds the notification on the main
 * thread, with that bitmap or without one if the download failed. Tapping the notification opens
 * MainTabActivity with selection 1.
 */
package lost.animal.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import lost.animal.main.R;
import lost.animal.tabmain.MainTabActivity;

@SuppressWarnings("deprecation")
public class GeneratePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

    private Context mContext;
    /**
     * All set once in the constructor; the arguments passed to execute() are ignored, and the URL
     * comes from imageUrl.
     */
    private String title, message, imageUrl,notiChannel,ticker;
    private int notiID;

    public GeneratePictureStyleNotification(Context context, int id, String channel, String Ticker, String Title, String Message, String ImageUrl) {
        super();
        this.mContext = context;
        this.notiID = id;
        this.notiChannel = channel;
        this.ticker = Ticker;
        this.title = Title;
        this.message = Message;
        this.imageUrl = ImageUrl;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(this.imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            in = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(in);
            return myBitmap;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        Intent intent = new Intent(mContext, MainTabActivity.class);
        intent.putExtra("selection",1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code 100 and the target intent are fixed, so every notification from this
        // class maps to the same PendingIntent. FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 100, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // We need to get new notification builders
        // for each notification version we create
        NotificationCompat.Builder notificationBuilder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On Android 8 and later a notification needs an existing channel. Here the channel's
            // id and visible name are both the notiChannel string, and creating a channel that
            // already exists adds no duplicate.
            NotificationChannel chan = new NotificationChannel(this.notiChannel, this.notiChannel, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(chan);
            notificationBuilder = new NotificationCompat.Builder(mContext,chan.getId());
        } else {
            // Before Android 8 there are no channels, so the builder is made without one.
            notificationBuilder = new NotificationCompat.Builder(mContext);
        }

        // The build() at the end of this chain discards its result. The notification actually
        // posted is built again below, after the optional style is applied.
        notificationBuilder.setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(this.ticker)
                .setContentTitle(this.title)
                .setContentText(this.message)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(result)
                .build();

        // With no bitmap, only the plain title and text are shown. With one, the expanded view
        // shows the picture and repeats the title and text.
        if (result != null) {
            // bigpicture 스타일 추가하기 위해 사용하는 클래스
            NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
            bps.setBigContentTitle(this.title);
            bps.setSummaryText(this.message);
            bps.bigPicture(result); // Big Image 지정
            notificationBuilder.setStyle(bps); // BigPictureStyle
        }

        // Posting under an id already in use replaces that notification instead of adding another.
        notificationManager.notify(this.notiID, notificationBuilder.build());
    }

}
