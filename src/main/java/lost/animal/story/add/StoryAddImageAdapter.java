/*
 * Lists the images picked for a new story and lets the user delete one after a confirmation
 * dialog. A deletion drops the item from the caller's itemsList at once and redraws the list. It
 * then deletes the matching S3 object on a background AsyncTask while the shared progress dialog
 * is shown. onPostExecute dismisses the dialog on the main thread whether or not the remote delete
 * succeeded.
 */
package lost.animal.story.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import lost.animal.main.R;

public class StoryAddImageAdapter extends RecyclerView.Adapter<StoryAddImageAdapter.SingleItemRowHolder> {
    private ArrayList<StoryImage> itemsList;
    private Activity activity;
    private RequestManager mGlideRequestManager;
    /**
     * May be null; in that case a deletion changes only the local list and nothing is sent to S3.
     */
    private AmazonS3 amazonS3;
    private ProgressDialog mProgressDialog;

    public StoryAddImageAdapter(Activity activity, ArrayList<StoryImage> itemsList, RequestManager mGlideRequestManager, AmazonS3 amazonS3, ProgressDialog mProgressDialog) {
        this.itemsList = itemsList;
        this.activity = activity;
        this.mGlideRequestManager = mGlideRequestManager;
        this.amazonS3 = amazonS3;
        this.mProgressDialog = mProgressDialog;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.story_add_image_card, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);

        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {

        final StoryImage storyImage = itemsList.get(i);
        String path = storyImage.getPath();
        // Loads from the StoryImage's stored path, center-cropped, with a cross-fade.
        mGlideRequestManager
                .load(path)
                .centerCrop()
                .transition(new DrawableTransitionOptions()
                        .crossFade())
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("알  림")
                        .setMessage("선택한 사진을 삭제하시겠습니까?")
                        .setCancelable(true)
                        .setPositiveButton("삭제", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                mProgressDialog.setMessage("잠시만 기다려주세요");
                                mProgressDialog.show();
                                // remove(Object) drops the first element equal to storyImage
                                // rather than the one at position i, so the captured image is the
                                // one removed even if positions have shifted since this row was
                                // bound.
                                itemsList.remove(storyImage);
                                notifyDataSetChanged();

                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        if (amazonS3 != null) {
                                            try {
                                                // The key is "images/" plus the image's name in a
                                                // fixed bucket. A client error is printed and
                                                // swallowed, and the local removal above is not
                                                // undone.
                                                amazonS3.deleteObject(new DeleteObjectRequest("pawinhand", "images/" + storyImage.getName()));
                                            } catch (AmazonClientException ignore) {
                                                ignore.printStackTrace();

                                            }
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void Result) {
                                        // Runs after doInBackground returns, including after a
                                        // caught exception, so the progress dialog is closed in
                                        // both cases.
                                        mProgressDialog.dismiss();
                                    }


                                }.execute();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView;

        public SingleItemRowHolder(View view) {
            super(view);

            this.imageView = (ImageView) view.findViewById(R.id.story_add_card_imageview);
        }

    }
}
