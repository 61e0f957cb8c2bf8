/*
 * Hosts a WebView that loads a breed page for the given species, shows the page's JavaScript alert
 * and confirm calls as native dialogs, and answers the page's file input by launching the camera
 * or a gallery chooser. onActivityResult hands the chosen URI back to the page and keeps it in
 * animal_image. The page then calls android.getParam with its result text, and the bridge loads
 * that saved image, scales it to at most 1000 px tall, compresses it to JPEG and opens
 * BreedsSearchResultActivity with the image, result, species and table_type. getParam therefore
 * relies on a file having been picked earlier in the same activity.
 */
package lost.animal.lost.breeds;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import lost.animal.main.R;

import org.json.JSONException;

public class BreedsWebViewActivity extends AppCompatActivity {

    /**
     * Request codes for chooser results; runCamera only ever uses FILECHOOSER_LOLLIPOP_REQ_CODE,
     * so picks arrive in the second branch of onActivityResult.
     */
    public static final int FILECHOOSER_NORMAL_REQ_CODE = 2001;
    public static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 2002;
    private static final String BREEDS_PAGES = "https://m.shop.example/";
    public ValueCallback<Uri> filePathCallbackNormal;
    /**
     * Pending callback from onShowFileChooser; it is answered once, with the picked URIs or null,
     * and then cleared.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * FileProvider URI the camera writes to; used as the result when the returned intent carries
     * no data.
     */
    private Uri cameraImageUri = null;
    /**
     * Most recently picked image; getParam reads the bitmap from it.
     */
    private Uri animal_image = null;
    private WebSettings mWebSettings;
    private WebView mainWebView;
    private String species;
    private String table_type;


    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breeds_web_view);
        Intent intent =getIntent();

        species = intent.getStringExtra("species");
        table_type = intent.getStringExtra("table_type");



        checkVerify();
        mainWebView = (WebView)findViewById(R.id.breeds_webview);

        mainWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the breed pages load here, beside the bridge. Other links open in the
                // browser.
                if (url.startsWith(BREEDS_PAGES)) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true in both branches marks the URL as handled, so for breed pages the
                // explicit loadUrl is what performs the navigation.
                return true;
            }
        });

        //javascript alert, javascript confirm를 띄우기 위해 구현. 별도 설정 필요한 부분은 없음
        mainWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("Alert")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("Confirm")
                        .setMessage(message)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // An earlier request still pending is answered with null before being replaced, so
                // no callback is left unanswered.
                if(filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                filePathCallbackLollipop = filePathCallback;

                // True goes straight to the camera, false offers a gallery chooser with the camera
                // added; type 1 fixes the pick to images.
                boolean isCapture = fileChooserParams.isCaptureEnabled();
                runCamera(isCapture, 1);
                // Tells the WebView the chooser is handled here and the callback will be invoked
                // later from onActivityResult.
                return true;
            }

        });
        mWebSettings = mainWebView.getSettings();

        mWebSettings.setJavaScriptEnabled(true);

        //https, http 데이터가 혼용으로 사용자에게 보여질때
        if (Build.VERSION.SDK_INT >= 21){
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.setAcceptThirdPartyCookies(mainWebView, true);
        }
        // Exposes the bridge to page scripts as the global object "android"; only methods marked
        // @JavascriptInterface are reachable.
        mainWebView.addJavascriptInterface(new AndroidBridge(),"android");

        // Any species other than "dog" loads the cat page; species must not be null.
        if (species.equals("dog")){
            mainWebView.loadUrl(BREEDS_PAGES + "other/breeds.html");
        }else{
            mainWebView.loadUrl(BREEDS_PAGES + "other/cat.html");

        }


    }

    /**
     * If any of the five permissions is not granted, all five are requested together with request
     * code 1. The request is asynchronous, so onCreate goes on loading the page without waiting
     * for the answer.
     */
    public void checkVerify(){
        if ((checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) ||
                (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED )
                || (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED )
                || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED )
                || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) ){

            //permissions are requested whenever any of them is missing
            {
                requestPermissions(new String[] {
                        Manifest.permission.INTERNET
                        , Manifest.permission.CAMERA
                        , Manifest.permission.ACCESS_NETWORK_STATE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_NORMAL_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                if (filePathCallbackNormal == null) {
                    return;
                }
                Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
                animal_image = intent.getData();
                filePathCallbackNormal.onReceiveValue(result);
                filePathCallbackNormal = null;
            }
        } else if (requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                if(null == filePathCallbackLollipop) return;
                if(intent == null) intent = new Intent();
                // A camera that wrote to EXTRA_OUTPUT may return no data, so the capture file's
                // URI is substituted and then read back by parseResult.
                if(intent.getData() == null) intent.setData(cameraImageUri);
                animal_image = intent.getData();
                filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                filePathCallbackLollipop = null;
            } else{
                // On cancel both callbacks are answered with null and cleared, so the page's file
                // input completes and a later chooser can open.
                if(filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                if(filePathCallbackNormal != null) {
                    filePathCallbackNormal.onReceiveValue(null);
                    filePathCallbackNormal = null;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
    private void runCamera(boolean isCapture, int type){

        /* Camera 촬영 */
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets its own file named from the current time in milliseconds, e.g.
        // search_animal_<millis>.png; the authority built from the package name must match the
        // app's declared FileProvider.
        File path = Environment.getExternalStorageDirectory();
        File file = new File(path, "search_animal_"+String.valueOf(System.currentTimeMillis())+".png");
        // The assignment inside the call stores the same URI the camera receives, for use in
        // onActivityResult.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));

        if (!isCapture) { // 카메라 촬영 버튼을 표시할지 여부 (사진, 비디오 인지 설정)
            Intent Gallery = new Intent(Intent.ACTION_PICK);
            // 1 selects images and 2 videos; any other value leaves the pick intent without type
            // or data.
            if(type == 1) {
                Gallery.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
                Gallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            } else if(type == 2) {
                Gallery.setType(android.provider.MediaStore.Video.Media.CONTENT_TYPE);
                Gallery.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            }

            Intent chooser = Intent.createChooser(Gallery, "사진 가져올 방법을 선택하세요.");
            // Adds the camera intent as an extra entry so the chooser lists camera apps next to
            // the gallery apps.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { camera });
            startActivityForResult(chooser, FILECHOOSER_LOLLIPOP_REQ_CODE);

        } else {
            startActivityForResult(camera, FILECHOOSER_LOLLIPOP_REQ_CODE);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String scheme = intent.toString();

    }


    private class AndroidBridge{
        /**
         * Called from page JavaScript with the breed result text, which is passed on unparsed as
         * the "result" extra that BreedsSearchResultActivity reads as a JSON array. WebView runs
         * such calls on its own thread, not the main thread.
         */
        @JavascriptInterface
        public void getParam(final String arg) throws JSONException {

                System.out.println("받은 메시지 : \n"+arg);

                Intent intent = new Intent(BreedsWebViewActivity.this, BreedsSearchResultActivity.class);
                Bitmap bitmap = null;
                try{
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), animal_image);
                }catch (IOException e){
                    e.printStackTrace();
                    // On a read failure the method returns without opening the result screen.
                    return;
                }

                // The loop keeps the aspect ratio using integer division: a 4000 x 3000 image
                // becomes 4000*1000/3000 = 1333 x 1000 in one pass. Images 1000 px tall or less
                // are left as they are, whatever their width.
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();

                //이미지를 1000px 이하으로 resizing
                while (height>1000){
                    bitmap = bitmap.createScaledBitmap(bitmap,width*1000/height,1000,true);
                    height = bitmap.getHeight();
                    width = bitmap.getWidth();
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 80 is applied to every image; the bytes become the "image" extra that
                // the result screen decodes with BitmapFactory.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] byteArray = stream.toByteArray();

                intent.putExtra("image", byteArray);
                intent.putExtra("result", arg);
                intent.putExtra("species", species);
                intent.putExtra("table_type", table_type);
                startActivity(intent);

        }
    }
}
