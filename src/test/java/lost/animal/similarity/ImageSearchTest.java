/*
 * Robolectric tests for the image-based search for lost animals. The main test starts on the lost
 * tab and goes through the breed pages. A web page picks a photo and sends breed guesses through
 * its JavaScript bridge. A result screen walks the user through those guesses, the user then picks
 * a city and district, and the test checks the similar reports that come back from server(). The
 * other tests cover an outside link, a search with no match that falls back to shelter notices and
 * then a login prompt, and a cat whose guesses are all rejected. The helpers write a real PNG to
 * disk and drive the page's file chooser, and ShadowFileChooserParams supplies the picked file's
 * address.
 */
package lost.animal.similarity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.account.login.LogInActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.fragment.FragmentLost;
import lost.animal.lost.breeds.BreedsSearchCompleteActivity;
import lost.animal.lost.breeds.BreedsSearchInputActivity;
import lost.animal.lost.breeds.BreedsSearchMainActivity;
import lost.animal.lost.breeds.BreedsSearchResultActivity;
import lost.animal.lost.breeds.BreedsWebViewActivity;
import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.main.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

public class ImageSearchTest extends AdminTestBase {

    /**
     * Five guesses, ordered by percent from 81 down to 2. The result screen first shows the top
     * one. In the cat test, one rejection moves it to the second guess, "푸들".
     */
    private static final String GUESSES = "[{\"name\":\"말티즈\",\"percent\":\"81\"},{\"name\":\"푸들\",\"percent\":\"9\"},"
            + "{\"name\":\"비숑 프리제\",\"percent\":\"5\"},{\"name\":\"시츄\",\"percent\":\"3\"},{\"name\":\"치와와\",\"percent\":\"2\"}]";

    /** A photo as the gallery hands it over. */
    private static Uri photo() throws Exception {
        // The PNG goes into the app's cache directory so that Uri.fromFile points at a file the
        // app can open. Each call overwrites the same dog.png.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(thumbnail());
        }
        return Uri.fromFile(file);
    }

    /**
     * A blank 8×8 ARGB bitmap encoded as PNG. PNG is lossless, so the quality value 100 has no
     * effect. The bytes are real, decodable image data, used both for the photo file and for the
     * "image" and "imageByte" extras.
     */
    private static byte[] thumbnail() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /** The breed page lets the user pick a photo, then hands its guesses to the app's bridge. */
    private static void pickPhotoAndGuess(BreedsWebViewActivity page) throws Exception {
        WebView webView = page.findViewById(R.id.breeds_webview);
        // FileChooserParams is abstract. This one accepts a single image, and createIntent returns
        // null. The test then expects the page to start its own chooser, which it reads through
        // nextStarted.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // The callback passed here ignores its Uris. The picked photo reaches the page further
        // down, as the activity result of the chooser.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, params);
        Intent chooser = nextStarted();
        // The first initial intent in the chooser is taken to be the camera capture, and its
        // output address is checked.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The camera app is handed a content address: a file address throws on Android 7 and later.
        assertEquals("content", camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getScheme());
        // The result is delivered for the chooser intent itself.
        // ShadowFileChooserParams.parseResult turns it into a one-element Uri array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo()));
        // The bridge is registered under the name "android". getParam is called by reflection with
        // the guess JSON, as the page's script would call it. setAccessible lets the call go
        // through even if the bridge class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        Method getParam = bridge.getClass().getMethod("getParam", String.class);
        getParam.setAccessible(true);
        getParam.invoke(bridge, GUESSES);
    }

    /** Android's WebView provider reads the picked file's address; Robolectric has no provider. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Returns the single picked Uri only when the result is OK and the intent carries
            // data. A cancel, or a result with no data, gives null.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[] {data.getData()} : null;
        }
    }

    /**
     * The shadow is applied to this test alone, because only this test opens the file chooser.
     */
    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void findLostReportsLikeAPhotographedDog() throws Exception {
        // A static flag on FragmentLost outlives any one activity, so it is cleared before the
        // lost tab is used.
        FragmentLost.isLoading = false;
        mainTab(2).findViewById(R.id.breeds_search_button).performClick();
        BreedsSearchMainActivity start = launch(BreedsSearchMainActivity.class, nextStarted());
        start.findViewById(R.id.search_start_btn).performClick();
        BreedsSearchInputActivity input = launch(BreedsSearchInputActivity.class, nextStarted());
        input.findViewById(R.id.breeds_dog_layer).performClick();
        pickPhotoAndGuess(launch(BreedsWebViewActivity.class, nextStarted()));

        // The screen names the top guess, 말티즈 at 81 percent.
        BreedsSearchResultActivity guess = launch(BreedsSearchResultActivity.class, nextStarted());
        assertEquals("이 아이는 \"말티즈\" 로 예상됩니다.", ((TextView) guess.findViewById(R.id.breeds_name_textview)).getText().toString());
        guess.findViewById(R.id.breeds_positive_btn).performClick();
        BreedsSearchCompleteActivity place = launch(BreedsSearchCompleteActivity.class, nextStarted());
        ((Spinner) place.findViewById(R.id.lost_city_spinner)).setSelection(1);
        // Runs the main-thread work left pending by the city selection before the second spinner
        // is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) place.findViewById(R.id.lost_country_spinner)).setSelection(1);
        place.findViewById(R.id.image_search_button).performClick();
        Intent search = nextStarted();
        // The uploaded photo is expected under "pawinhand/images/" plus the path extra of the
        // search intent. The test waits for that key before it launches the result screen.
        idleUntil("the photo in the bucket", () -> server().store.objects.containsKey("pawinhand/images/" + search.getStringExtra("path")));

        ImageSearchResultActivity result = launch(ImageSearchResultActivity.class, search);
        RecyclerView list = result.findViewById(R.id.image_similarity_recyclerview);
        // The test waits until four reports are listed. The guide text then names 서울특별시, the city
        // expected at index 1 of the city spinner, and a six-month window.
        idleUntil("the similar reports", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("말티즈", text(list.getChildAt(0), R.id.similarity_lost_breeds));
        assertEquals("강남구 중앙공원 앞", text(list.getChildAt(0), R.id.similarity_lost_place));
        assertEquals("믹스견", text(list.getChildAt(1), R.id.similarity_lost_breeds));
        assertEquals("서울특별시에서 찾은 최근 6개월 동안의 글입니다.",
                ((TextView) result.findViewById(R.id.similarity_guide_textView)).getText().toString());
        // Tapping the first row must open the lost report's detail, passing the LostAnimalInfo
        // with idx 1 in the "lostanimal" extra.
        list.getChildAt(0).performClick();
        Intent opened = nextStarted();
        assertEquals(LostAnimalDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((LostAnimalInfo) opened.getSerializableExtra("lostanimal")).getIdx());
    }

    @Test
    public void aLinkAwayFromTheBreedPagesOpensInTheBrowser() {
        // The page is launched for dogs. Its first loaded URL is kept so the test can check that
        // the outside link does not replace it.
        BreedsWebViewActivity page = launch(BreedsWebViewActivity.class, new Intent().putExtra("species", "dog"));
        WebView webView = page.findViewById(R.id.breeds_webview);
        String breeds = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/");
        assertEquals(breeds, shadowOf(webView).getLastLoadedUrl());
        // The outside URL goes out as a started intent instead.
        assertEquals("https://elsewhere.example/", nextStarted().getDataString());
    }

    @Test
    public void noMatchOffersShelterNoticesThenAskForALoginToPost() {
        // The result screen is launched directly with every extra the search screen would send.
        // The path "searchanimal/none.png" is expected to match no report in 부산광역시 해운대구.
        Intent search = new Intent().putExtra("path", "searchanimal/none.png").putExtra("species", "dog")
                .putExtra("breeds", "말티즈").putExtra("city", "부산광역시").putExtra("country", "해운대구")
                .putExtra("imageByte", thumbnail()).putExtra("table_type", "lost");
        ImageSearchResultActivity result = launch(ImageSearchResultActivity.class, search);
        RecyclerView list = result.findViewById(R.id.image_similarity_recyclerview);
        // Waits until the first dialog shown has been closed again, with nothing in the list.
        idleUntil("no similar report", () -> !ShadowAlertDialog.getShownDialogs().isEmpty()
                && !ShadowAlertDialog.getShownDialogs().get(0).isShowing());
        assertEquals(0, list.getAdapter().getItemCount());

        // The first negative answer followed by a confirm loads five shelter dogs for the
        // province. Tapping one opens DetailInfoActivity.
        result.findViewById(R.id.similarity_negative_button).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        idleUntil("shelter dogs in the province", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("[개] 진돗개", text(list.getChildAt(0), R.id.animal_breeds_main));
        list.getChildAt(0).performClick();
        assertEquals(DetailInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

        // This test never logs in, so a second negative answer leads to the login prompt, whose
        // positive button opens LogInActivity.
        result.findViewById(R.id.similarity_negative_button).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("로그인 후 사용할 수 있습니다.", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rejectedGuessesForACatEndInTheCatBreedList() {
        // The guesses are the dog guesses, but the species is "cat". After three rejections the
        // screen proposes 믹스묘 instead of the fourth guess, and a fourth rejection asks the user to
        // pick the breed.
        BreedsSearchResultActivity guess = launch(BreedsSearchResultActivity.class, new Intent()
                .putExtra("result", GUESSES).putExtra("species", "cat").putExtra("image", thumbnail()));
        TextView name = guess.findViewById(R.id.breeds_name_textview);
        guess.findViewById(R.id.breeds_negative_btn).performClick();
        assertEquals("그렇다면 \"푸들\" 는 아닌가요?", name.getText().toString());
        guess.findViewById(R.id.breeds_negative_btn).performClick();
        guess.findViewById(R.id.breeds_negative_btn).performClick();
        assertEquals("그렇다면 이 아이는 \"믹스묘\" 인가요?", name.getText().toString());
        guess.findViewById(R.id.breeds_negative_btn).performClick();
        assertEquals("품종을 직접 선택해주세요.", name.getText().toString());
        Spinner breeds = guess.findViewById(R.id.lost_grid_breeds_spinner);
        assertEquals(View.VISIBLE, breeds.getVisibility());
        // The breed spinner lists cat breeds (item 1 is 코리안 숏헤어), so its list follows the species
        // and not the guesses. The positive button is hidden.
        assertEquals("코리안 숏헤어", breeds.getAdapter().getItem(1).toString());
        assertEquals(View.GONE, guess.findViewById(R.id.breeds_positive_btn).getVisibility());
    }
}
