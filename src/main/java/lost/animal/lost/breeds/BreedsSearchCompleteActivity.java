/*
 * Shows the animal image handed over as bytes and lets the user choose a region and a subregion
 * from two linked spinners. On search it saves the image as a PNG, uploads it to S3 in the
 * background and opens the image search result screen. The region spinner's listener refills the
 * subregion adapter from the string array that ArrayPicker picks for the chosen position. The
 * search path must call uploadImage before it builds the result intent, because that call sets the
 * object key sent as "path".
 */
package lost.animal.lost.breeds;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.main.R;
import lost.animal.similarity.ImageSearchResultActivity;
import lost.animal.util.aws.AwsConnector;

public class BreedsSearchCompleteActivity extends AppCompatActivity implements View.OnClickListener {
    private Button search_btn;
    private ImageView back_btn;
    private TextView guide_textView;
    private String species;
    private String breeds;
    private String table_type;

    private Spinner citySpinner;
    private Spinner countrySpinner;
    private ArrayAdapter<CharSequence> cityArrayAdapter;
    private ArrayAdapter<CharSequence> countryArrayAdapter;
    private String city_name;
    private String country_name;
    private int citySpinnerPosition;
    private int countrySpinnerPosition;
    private boolean isFirstSpinner1 = true;
    private boolean isFirstSpinner2 = true;

    private String imageFileName;
    private String imagePath;
    private ProgressDialog mProgressDialog;
    /**
     * Raw image bytes from the launching intent. They are decoded once for display and upload, and
     * passed on unchanged to the result screen.
     */
    byte[] byteArray;
    private Uri imgUri;
    AmazonS3 amazonS3;
    private Uri mImageCaptureUri;

    private RequestManager mGlideRequestManager;

    /**
     * Bitmap decoded from byteArray. It is the source written to the PNG file before the upload.
     */
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breeds_search_complete);

        mGlideRequestManager = Glide.with(this);
        mProgressDialog = new ProgressDialog(this);
        amazonS3 = AwsConnector.getS3Client(this);

        back_btn = (ImageView) findViewById(R.id.breeds_complete_back_btn);
        back_btn.setOnClickListener(this);

        search_btn = (Button) findViewById(R.id.image_search_button);
        search_btn.setOnClickListener(this);

        Intent intent = getIntent();
        breeds = intent.getStringExtra("breeds");
        species = intent.getStringExtra("species");
        table_type = intent.getStringExtra("table_type");

        // The launching intent must carry "imageByte". A missing extra fails on byteArray.length,
        // and bytes that cannot be decoded give a null bitmap.
        byteArray = getIntent().getByteArrayExtra("imageByte");
        image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        ImageView breeds_imageView = (ImageView) findViewById(R.id.breeds_animal_imageview);
        breeds_imageView.setImageBitmap(image);

        citySpinner = (Spinner) findViewById(R.id.lost_city_spinner);
        countrySpinner = (Spinner) findViewById(R.id.lost_country_spinner);

        cityArrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        citySpinner.setAdapter(cityArrayAdapter);
        citySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);

        addSpinnerItems(cityArrayAdapter, R.array.city);

        countryArrayAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        countrySpinner.setAdapter(countryArrayAdapter);
        countrySpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);

        // citySpinnerPosition is never assigned in this class, so it stays 0 and the subregion
        // list starts with the array for the first region.
        int resId = ArrayPicker.pickCityArrayByPosition(citySpinnerPosition);
        addSpinnerItems(countryArrayAdapter, resId);
    }

    private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.lost_city_spinner: {
                    int resId = ArrayPicker.pickCityArrayByPosition(position);

                    // Both branches refill the subregion list and reset it to its first entry. The
                    // first region position also hides the subregion spinner; every other position
                    // shows it.
                    if (position == 0) {
                        addSpinnerItems(countryArrayAdapter, resId);
                        countrySpinner.setSelection(0);
                        countrySpinner.setVisibility(View.GONE);
                    } else {
                        addSpinnerItems(countryArrayAdapter, resId);
                        countrySpinner.setSelection(0);
                        countrySpinner.setVisibility(View.VISIBLE);
                    }

                    if (isFirstSpinner1) {
                        isFirstSpinner1 = false;
                    }
                    break;
                }
                case R.id.lost_country_spinner: {
                    if (isFirstSpinner2) {
                        isFirstSpinner2 = false;
                    }
                    break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Replaces the adapter's contents with the string array resource. ArrayAdapter notifies its
     * spinner on each change by default, so the list redraws.
     */
    private void addSpinnerItems(ArrayAdapter<CharSequence> adapter, int resId) {
        String[] cityArray = getResources().getStringArray(resId);
        adapter.clear();
        for (int i = 0; i < cityArray.length; i++) {
            adapter.add(cityArray[i]);
        }
    }

    public void uploadImage() {
        // The file path comes first: a timestamped URI under the external storage folder. The
        // object key is "searchanimal/" plus its file name, so
        // ".../search_animal_1700000000000.png" becomes
        // "searchanimal/search_animal_1700000000000.png".
        mImageCaptureUri = createSaveCropFile();
        imagePath = mImageCaptureUri.getPath();
        imageFileName = "searchanimal" + File.separator + imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
        // The PNG is written on the calling thread before the task starts, so the background
        // upload reads a complete file. A failed write removes the file.
        saveCompressedBitmapToFile(image, imagePath);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // With no S3 client the upload is skipped silently. Client and
                    // service errors are caught, and they are only logged.
                    if (amazonS3 != null) {
                        File file = new File(imagePath);

                        // The S3 key is "images/" followed by imageFileName, and the canned ACL
                        // makes the object publicly readable.
                        PutObjectRequest objectRequest = new PutObjectRequest("pawinhand", "images/" + imageFileName, file);
                        objectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
                        amazonS3.putObject(objectRequest);
                    }
                } catch (AmazonClientException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                mProgressDialog.dismiss();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.breeds_complete_back_btn: {
                finish();
                break;
            }

            case R.id.image_search_button: {
                // Both spinners need a selection. getSelectedItem returns null on an empty
                // adapter, and toString would then throw.
                city_name = citySpinner.getSelectedItem().toString();
                country_name = countrySpinner.getSelectedItem().toString();

                // The catch-all region entry and the catch-all subregion entry each stop the
                // search with a dialog whose only button closes it.
                if (city_name.equals("모든 지역")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("지역을 선택해주세요.")
                            .setCancelable(true)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (country_name.equals("전 체")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("하위 지역을 선택해주세요.")
                            .setCancelable(true)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // uploadImage must run first, because it sets imageFileName, which the result
                    // screen receives as "path".
                    uploadImage();
                    Intent image_search_intent = new Intent(this, ImageSearchResultActivity.class);
                    // CLEAR_TOP reuses a result screen already running in this task and closes the
                    // activities above it instead of stacking a new copy.
                    image_search_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    image_search_intent.putExtra("path", imageFileName);
                    image_search_intent.putExtra("species", species);
                    image_search_intent.putExtra("breeds", breeds);
                    image_search_intent.putExtra("city", city_name);
                    image_search_intent.putExtra("country", country_name);
                    image_search_intent.putExtra("imageByte", byteArray);
                    image_search_intent.putExtra("table_type", table_type);

                    startActivity(image_search_intent);
                }

                break;
            }
        }
    }

    /**
     * Writes the bitmap as PNG. PNG is lossless, so the quality value 100 is ignored. Failures are
     * only logged, and a partial file is removed. The stream is closed in every case.
     */
    private void saveCompressedBitmapToFile(Bitmap bitmap, String outputFile) {
        File f = new File(outputFile);
        OutputStream outStream = null;
        try {
            // createNewFile only creates the file if it is absent. FileOutputStream then truncates
            // any existing content.
            f.createNewFile();
            outStream = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

        } catch (Exception e) {
            e.printStackTrace();
            f.delete();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Uri createSaveCropFile() {
        Uri uri;
        // Each call builds a new name from the current time in milliseconds. Only the URI is made
        // here; the file itself is not created.
        String url = "search_animal_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File file = new File(Environment.getExternalStorageDirectory() + "/pawinhand");
        if (!file.exists()) {
            // mkdir creates just this one folder under external storage, and its result is not
            // checked.
            file.mkdir();
        }
        uri = Uri.fromFile(new File(file, url));
        return uri;
    }

    /**
     * Resolves a URI to a file path through the MediaStore data column. A null URI means the
     * external image collection, sorted newest-modified first, so the first row is the latest
     * image. A null cursor or zero rows gives null.
     */
    private File getImageFile(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        if (uri == null) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        Cursor mCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (mCursor == null || mCursor.getCount() < 1) {
            if (mCursor != null) mCursor.close();
            return null;
        }
        // getColumnIndexOrThrow throws if the provider has no data column. Only the first row's
        // path is used.
        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        mCursor.moveToFirst();
        String path = mCursor.getString(column_index);

        if (mCursor != null) {
            mCursor.close();
        }
        return new File(path);
    }
}
