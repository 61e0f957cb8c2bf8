/*
 * Drives a sign-up screen where the user enters an email, a nickname and a password twice, checks
 * the email and nickname against the server, may pick a profile picture, and then registers. Focus
 * changes and the duplicate buttons both call checkDuplicate, whose asynchronous reply sets
 * isEmailChecked and isNicknameChecked; gaining focus on either field clears its flag again. The
 * register button needs checkBlank to pass and both flags set. insertAccount then uploads any
 * picked image to S3 on a background thread and posts the user over Retrofit, and on success
 * insertAuthTel links the phone value and opens the login screen. Picking an image goes through
 * camera or album, then a crop, all handled in onActivityResult, which leaves imagePath and
 * imageFileName ready for the upload.
 */
package lost.animal.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import lost.animal.account.login.LogInActivity;
import lost.animal.account.profile.user.User;
import lost.animal.main.R;
import lost.animal.retrofit.MultiPartGenerator;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.ResultClass;
import lost.animal.util.alert.AlertMessage;
import lost.animal.util.aws.AwsConnector;
import lost.animal.util.textwatcher.EditTextWatcher;
import lost.animal.util.textwatcher.NicknameEditTextWatcher;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "Profile ImageCrop";
    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell the camera,
     * album and crop results apart.
     */
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;
    /**
     * Set to true only by an "available" reply in checkDuplicate, and cleared when the field
     * regains focus or the value is taken; registration requires this and isEmailChecked to both
     * be true.
     */
    private Boolean isNicknameChecked;

    private EditText pw_edit, email_edit, nickname_edit, pw_confirm_edit;
    private ImageView back_button, profile_image;
    private Button register_button, email_duplicate_button, nickname_duplicate_button;
    /**
     * auth_tel comes from the starting intent; when it is null, checkBlank blocks registration
     * with a phone-authentication message.
     */
    private String marketing_agree, auth_tel, email;
    private Boolean isEmailChecked;
    private AlertDialog mDialog;
    /**
     * Holds the file the camera writes, the album copy, and the crop output in turn; the crop
     * writes back to the same Uri, so CROP_FROM_CAMERA decodes from it.
     */
    private Uri mImageCaptureUri;
    private String imagePath, imageFileName;

    /**
     * A single progress dialog shared by insertAccount and insertAuthTel; each shows it before its
     * request and dismisses it in the callbacks.
     */
    private ProgressDialog mProgressDialog;
    AmazonS3 amazonS3;

    /**
     * Reads the phone-auth value and the marketing flag from the intent, builds the S3 client, and
     * resets both duplicate flags and the image name to the default. It then sets this activity as
     * the click listener for the buttons and the image, and as the focus listener for all four
     * text fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Intent intent = getIntent();
        auth_tel = intent.getStringExtra("auth_tel");
        marketing_agree = intent.getStringExtra("marketing_agree");

        SharedPreferences pref = getSharedPreferences("account", Activity.MODE_PRIVATE);
        email = pref.getString("email", "");

        amazonS3 = AwsConnector.getS3Client(this);
        mProgressDialog = new ProgressDialog(this);

        isEmailChecked = false;
        isNicknameChecked = false;
        imageFileName = "profile_default.jpg";

        email_duplicate_button = findViewById(R.id.register_email_duplicate_button);
        email_duplicate_button.setOnClickListener(this);

        nickname_duplicate_button = findViewById(R.id.register_nickname_duplicate_button);
        nickname_duplicate_button.setOnClickListener(this);

        back_button = findViewById(R.id.register_back_btn);
        back_button.setOnClickListener(this);

        profile_image = findViewById(R.id.register_profile_imageview);
        profile_image.setOnClickListener(this);

        email_edit = findViewById(R.id.register_email_edit);
        nickname_edit = findViewById(R.id.register_nickname_edit);
        pw_edit = findViewById(R.id.register_password_edit);
        pw_confirm_edit = findViewById(R.id.register_password_confirm_edit);

        register_button = findViewById(R.id.register_button);
        register_button.setOnClickListener(this);

        email_edit.addTextChangedListener(new EditTextWatcher(email_edit));
        nickname_edit.addTextChangedListener(new NicknameEditTextWatcher(nickname_edit));
        pw_edit.addTextChangedListener(new EditTextWatcher(pw_edit));
        pw_confirm_edit.addTextChangedListener(new EditTextWatcher(pw_confirm_edit));

        email_edit.setOnFocusChangeListener(this);
        nickname_edit.setOnFocusChangeListener(this);
        pw_edit.setOnFocusChangeListener(this);
        pw_confirm_edit.setOnFocusChangeListener(this);
    }

    /**
     * Dispatches by view id. Registration goes ahead only when checkBlank returns false and both
     * duplicate checks have succeeded. The email button first validates the format and asks the
     * user to confirm the spelling before calling checkDuplicate; an invalid address clears the
     * field, and an empty email or nickname makes its button do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_back_btn:
                finish();
                // Replaces the default closing transition with a slide matching a back movement.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                break;
            case R.id.register_button:
                if (!checkBlank()) {
                    if (isEmailChecked && isNicknameChecked) {
                        Log.e("회원가입", "정상적인 입력이 확인 되었습니다.");
                        insertAccount();
                    } else {
                        new AlertMessage(this, "중복확인이 되지 않은 항목이 있습니다.").showMessage();
                    }
                }
                break;
            case R.id.register_email_duplicate_button:
                if (!email_edit.getText().toString().equals("")) {
                    // The matcher must cover the whole text, so an address with trailing
                    // characters outside the pattern fails.
                    if(Patterns.EMAIL_ADDRESS.matcher(email_edit.getText()).matches() ){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("아래 이메일에 오타가 있나요?")
                                .setMessage(email_edit.getText().toString()).setCancelable(true)
                                .setPositiveButton("없습니다", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        checkDuplicate("email", email_edit.getText().toString());
                                    }
                                }).setNegativeButton("수정하기", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                email_edit.requestFocus();
                            }
                        });
                        builder.create().show();
                    }else{
                        email_edit.setText("");
                        new AlertMessage(this, "유효하지 않은 이메일 형식입니다.").showMessage();
                    }
                }
                break;
            case R.id.register_nickname_duplicate_button:
                if (!nickname_edit.getText().toString().equals("")) {
                    checkDuplicate("nickname", nickname_edit.getText().toString());
                }
                break;
            case R.id.register_profile_imageview:
                mDialog = createDialog();
                mDialog.show();
                break;
        }
    }

    /**
     * Losing focus with non-empty text validates that field. Email runs the format check and then
     * the server check, nickname goes straight to the server, and either password under 6
     * characters clears both password fields. Gaining focus on email or nickname clears its flag
     * and resets the text to black, so any edit must be checked again before registering.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        // The cast holds because onCreate registers this listener only on the four EditTexts.
        EditText editText = (EditText) view;
        if (!b) {
            if (!editText.getText().toString().equals("")) {
                switch (view.getId()) {
                    case R.id.register_email_edit:
                        if(Patterns.EMAIL_ADDRESS.matcher(email_edit.getText()).matches() ){
                            checkDuplicate("email", email_edit.getText().toString());
                        }else{
                            email_edit.setText("");
                            new AlertMessage(this, "유효하지 않은 이메일 형식입니다.").showMessage();
                        }
                        break;
                    case R.id.register_nickname_edit:
                        checkDuplicate("nickname", nickname_edit.getText().toString());
                        break;
                    case R.id.register_password_edit:
                        // Example: "abc12" has length 5, so both fields are cleared; "abc123"
                        // passes.
                        if (pw_edit.getText().toString().length() < 6) {
                            pw_edit.setText("");
                            pw_confirm_edit.setText("");
                            new AlertMessage(this, "비밀번호는 6자리 이상이어야 합니다.").showMessage();
                        }
                        break;
                    case R.id.register_password_confirm_edit:
                        if (pw_confirm_edit.getText().toString().length() < 6) {
                            pw_edit.setText("");
                            pw_confirm_edit.setText("");
                            new AlertMessage(this, "비밀번호는 6자리 이상이어야 합니다.").showMessage();
                        }
                        break;
                }
            }
        } else {
            switch (view.getId()) {
                case R.id.register_email_edit:
                    isEmailChecked = false;
                    email_edit.setTextColor(Color.BLACK);
                    break;
                case R.id.register_nickname_edit:
                    isNicknameChecked = false;
                    nickname_edit.setTextColor(Color.BLACK);
                    break;
            }
        }
    }

    /**
     * Sends the email and the phone-auth value as multipart strings. A successful HTTP response
     * and the failure callback both dismiss the dialog and open LogInActivity with a welcome
     * message.
     */
    private void insertAuthTel(String email, String auth_tel) {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResultClass> call = service.insertAuthTel(MultiPartGenerator.createPartFromString(email), MultiPartGenerator.createPartFromString(auth_tel));
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {
                    ResultClass resultClass = response.body();
                    String result = resultClass.getResult();
                    String result_info = resultClass.getResultInfo();

                    if (result.equals("YES")) {

                    }

                    mProgressDialog.dismiss();
                    Intent intent = new Intent(RegisterActivity.this, LogInActivity.class);
                    // With CLEAR_TOP, if LogInActivity is already in the task, the activities
                    // above it are closed and it receives this intent, rather than a new login
                    // screen being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("msg", "환영합니다! 가입한 아이디로 로그인해주세요.");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                // The account exists already, so the user goes on to log in; the phone number can
                // be linked later.
                mProgressDialog.dismiss();
                Toast.makeText(RegisterActivity.this, "잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RegisterActivity.this, LogInActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("msg", "환영합니다! 가입한 아이디로 로그인해주세요.");
                startActivity(intent);
            }
        });
    }

    /**
     * Runs in two stages. doInBackground performs the blocking S3 upload, and onPostExecute, back
     * on the main thread, builds the user and enqueues the registration. The upload must finish
     * first because the user record carries imageFileName, which a failed upload resets.
     */
    private void insertAccount() {
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.show();

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                if (amazonS3 != null) {

                    try {
                        // The default name means no image was picked, so nothing is uploaded and
                        // the server receives the default name.
                        if (!imageFileName.equals("profile_default.jpg")) {
                            File file = new File(imagePath);
                            // Example: a crop saved as profile_123.png gives the key
                            // "images/user/<yyyy-MM-dd>/profile_123.png" in the fixed bucket.
                            String storeageFilePath = "images/" + imageFileName;
                            PutObjectRequest putObjectRequest = new PutObjectRequest("pawinhand", storeageFilePath, file);
                            // PublicRead lets the image be fetched by its URL without credentials.
                            putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
                            amazonS3.putObject(putObjectRequest);
                        }
                    } catch (AmazonClientException e) {
                        e.printStackTrace();
                        imageFileName = "profile_default.jpg";
                    } finally {
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, RegisterActivity.this);
                // Field text is read here on the main thread after the upload, so edits made while
                // the upload ran are included.
                User user = new User();
                user.setUser_device_number(email_edit.getText().toString());
                user.setUser_id(nickname_edit.getText().toString());
                user.setUser_pw(pw_edit.getText().toString());
                user.setUser_image(imageFileName);
                user.setMarketing_agree(marketing_agree);

                Call<ResponseBody> call = service.userRegistration(user);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The phone value is linked only after the account is created;
                        // insertAuthTel shows the progress dialog again for its own call.
                        if (response.isSuccessful()) {
                            mProgressDialog.dismiss();
                            insertAuthTel(email_edit.getText().toString(), auth_tel);
                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(RegisterActivity.this, "잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only closes the dialog, so the user stays on the
                        // screen and can press register again.
                        mProgressDialog.dismiss();
                    }
                });
            }
        }.execute();
    }

    /**
     * seq is "email" or "nickname" and selects which flag, text colour and button label the reply
     * updates. A result of "true" means the value is taken: the field is cleared, the flag is
     * reset and the button label is restored. Any other result counts as available, turns the text
     * blue and relabels the button. A non-successful HTTP response changes nothing, and a network
     * failure only shows a toast.
     */
    private void checkDuplicate(final String seq, String value) {
        PawInHandInterface service = ServiceGenerator.createRestService(PawInHandInterface.class, this);
        Call<ResultClass> call = service.checkDuplicate(seq, value);
        call.enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if (response.isSuccessful()) {
                    ResultClass resultClass = response.body();
                    String result = resultClass.getResult();
                    // Any string other than "true", including "false", falls through to the
                    // available branch.
                    if (result.equals("true")) {  // 중복입니다.
                        new AlertMessage(RegisterActivity.this, "이미 사용중입니다.").showMessage();
                        if (seq.equals("email")) {
                            isEmailChecked = false;
                            email_edit.setText("");
                            email_edit.setTextColor(Color.BLACK);
                            email_duplicate_button.setText("중복확인");
                        } else if (seq.equals("nickname")) {
                            isNicknameChecked = false;
                            nickname_edit.setText("");
                            nickname_edit.setTextColor(Color.BLACK);
                            nickname_duplicate_button.setText("중복확인");
                        }
                    } else {
                        new AlertMessage(RegisterActivity.this, "사용할 수 있습니다.").showMessage();
                        if (seq.equals("email")) {
                            isEmailChecked = true;
                            email_edit.setTextColor(Color.BLUE);
                            email_duplicate_button.setText("확인완료");
                        } else if (seq.equals("nickname")) {
                            isNicknameChecked = true;
                            nickname_edit.setTextColor(Color.BLUE);
                            nickname_duplicate_button.setText("확인완료");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
                Toast.makeText(RegisterActivity.this, "잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true when something blocks registration. The checks run in order: blank field,
     * missing phone authentication, password mismatch, then a password under 6 characters. The
     * last two clear both password fields.
     */
    private Boolean checkBlank() {
        // Compares against "", so text made only of spaces counts as filled.
        if (email_edit.getText().toString().equals("") || nickname_edit.getText().toString().equals("") || pw_edit.getText().toString().equals("") || pw_confirm_edit.getText().toString().equals("")) {
            Toast.makeText(this, "비어있는 항목이 있습니다.", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (auth_tel == null) {
            Toast.makeText(this, "휴대폰 인증을 진행해주세요.", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Mismatch is tested before length, so "abc" and "abd" report a mismatch, not a short
        // password.
        if (!pw_edit.getText().toString().equals(pw_confirm_edit.getText().toString())) {
            pw_edit.setText("");
            pw_confirm_edit.setText("");
            new AlertMessage(this, "비밀번호가 일치하지 않습니다.").showMessage();
            return true;
        }
        // The focus check misses a password whose field still has the focus.
        if (pw_edit.getText().toString().length() < 6) {
            pw_edit.setText("");
            pw_confirm_edit.setText("");
            new AlertMessage(this, "비밀번호는 6자리 이상이어야 합니다.").showMessage();
            return true;
        }
        return false;
    }

    /**
     * Inflates the picker layout. Each button starts its action and then closes the dialog through
     * the mDialog field, which onClick assigns before showing, so both listeners reach this same
     * dialog.
     */
    private AlertDialog createDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_image_select, null);
        Button camera_button = view.findViewById(R.id.dialog_camera_button);
        Button album_button = view.findViewById(R.id.dialog_album_button);
        camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doTakePhotoAction();
                setDismiss(mDialog);
            }
        });
        album_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doTakeAlbumAction();
                setDismiss(mDialog);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("사진을 선택하세요");
        builder.setView(view);
        return builder.create();
    }

    private void setDismiss(AlertDialog dialog) {
        // The null and isShowing checks make the call do nothing on a dialog that is absent or
        // already closed.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * EXTRA_OUTPUT makes the camera write the full photo into the new file. mImageCaptureUri keeps
     * that Uri for the crop step, because the result intent is not read for the camera case.
     */
    private void doTakePhotoAction() {
        // 크롭을 하기 위해 파일을 생성해서 저장시킬 uri가 필요
        Log.i(TAG, "doTakePhotoAction()");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mImageCaptureUri = createSaveCropFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    private void doTakeAlbumAction() {
        Log.i(TAG, "doTakeAlbumAction()");
        // 앨범 호출
        Intent intent = new Intent(Intent.ACTION_PICK);
        // CONTENT_TYPE is the MIME type of the image directory, which limits the picker to images.
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResultX");

        // A cancelled camera, album or crop ends here, leaving the earlier image fields unchanged.
        if (resultCode != RESULT_OK) {
            return;
        } else {
            switch (requestCode) {
                case PICK_FROM_ALBUM:
                    Log.d(TAG, "PICK_FROM_ALBUM");
                    // The album returns a content Uri. It is resolved to a file path, and the
                    // image is copied into a new file so the crop writes to this activity's own
                    // file instead of the gallery original.
                    mImageCaptureUri = data.getData();
                    File orginialFile = getImageFile(mImageCaptureUri);
                    if (orginialFile == null) {
                        return;
                    }
                    mImageCaptureUri = createSaveCropFile();
                    File copyFile = new File(mImageCaptureUri.getPath());
                    copyFile(orginialFile, copyFile);
                    // the copied album image is cropped like a camera shot
                case PICK_FROM_CAMERA:
                    Log.d(TAG, "PICK_FROM_CAMERA");
                    // Sends an implicit crop action to whatever installed app handles it, passing
                    // the same Uri as the input image and the output target.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(mImageCaptureUri, "image/*");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                    startActivityForResult(intent, CROP_FROM_CAMERA);
                    break;
                case CROP_FROM_CAMERA:
                    Log.w(TAG, "CROP_FROM_CAMERA");
                    Log.w(TAG, "mImageCaptureUri = " + mImageCaptureUri);
                    Date mDate = new Date();
                    String fileName;
                    SimpleDateFormat mFomat = new SimpleDateFormat("yyyy-MM-dd");
                    // Builds the key prefix "user/<yyyy-MM-dd>/"; the file name is appended below.
                    fileName = "user" + File.separator + mFomat.format(mDate) + File.separator;

                    Bitmap bitmap = BitmapFactory.decodeFile(mImageCaptureUri.getPath());
                    // When the crop left no decodable file, the old imagePath and imageFileName
                    // are kept.
                    if (bitmap == null) {
                        break;
                    }
                    imagePath = mImageCaptureUri.getPath();
                    // Example: the path ".../pawinhand/profile_123.png" gives
                    // "user/<yyyy-MM-dd>/profile_123.png".
                    imageFileName = fileName + imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
                    Log.w(TAG, "Image path = " + imagePath);
                    int destHeight = bitmap.getHeight();
                    int destWidth = bitmap.getWidth();
                    // Scales the image to a height of 100 while keeping the aspect ratio, and
                    // overwrites the crop file so the upload is the small version. Example: a crop
                    // 300 wide and 600 high becomes 300*100/600 = 50 wide and 100 high, and the
                    // loop ends. An image already 100 high or less is left as cropped.
                    while (destHeight > 100) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, destWidth * 100 / destHeight, 100, true);
                        destHeight = bitmap.getHeight();
                        destWidth = bitmap.getWidth();
                        saveCompressedBitmapToFile(bitmap, imagePath);
                    }

                    profile_image.setImageBitmap(bitmap);
                    break;
            }
        }
    }

    /**
     * Writes the bitmap as a lossless PNG over the file at the given path; the quality value has
     * no effect for PNG. Errors are only logged, and the stream is closed in finally.
     */
    private void saveCompressedBitmapToFile(Bitmap bitmap, String mImageCaptureUri) {
        File file = new File(mImageCaptureUri);
        OutputStream out = null;

        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The name comes from the current milliseconds, so each call gives a new file. mkdir creates
     * one directory level under the external storage root, and Uri.fromFile yields a file Uri
     * whose getPath is the local path used elsewhere.
     */
    private Uri createSaveCropFile() {
        Uri uri;
        String url = "profile_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File file = new File(Environment.getExternalStorageDirectory() + "/pawinhand");
        if (!file.exists()) file.mkdir();
        uri = Uri.fromFile(new File(file, url));
        return uri;
    }

    /**
     * Queries the MediaStore DATA column, which holds the file path, for the given Uri; a null Uri
     * queries the whole external image table instead. Rows are sorted newest-modified first and
     * only the first row is read, so a null Uri yields the most recently modified image. Returns
     * null when there is no row or no path.
     */
    private File getImageFile(Uri imageUri) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        if (imageUri == null) {
            imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor mCursor = getContentResolver().query(imageUri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if (mCursor == null || mCursor.getCount() < 1) {
            if (mCursor != null) mCursor.close();
            return null; // no cursor or no record
        }

        int column_index = mCursor.getColumnIndexOrThrow(projection[0]);
        mCursor.moveToFirst();

        String path = mCursor.getString(column_index);

        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        return path == null ? null : new File(path);
    }

    /**
     * Returns true only when the source opens and every byte is copied; the input stream is closed
     * in finally even when copying fails.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        try {
            InputStream in = new FileInputStream(srcFile);
            try {
                result = copyToFile(in, destFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Creates or truncates destFile and closes it in finally. An IOException returns false and can
     * leave a partly written file.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 at the end of the stream; a zero-length read writes nothing and
                // loops again.
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

}
