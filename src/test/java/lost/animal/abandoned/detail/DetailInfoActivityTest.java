/*
 * Drives the animal detail screen against the stub server. Each test looks up one seeded animal in
 * the server store by its notice number, passes it to the screen as the "animal" extra, and then
 * presses the screen's controls. It then waits with idleUntil until the effect reaches the server
 * store (view, share, bell and call counts, likes, comments) or the local favourites database. The
 * helpers read both sides: stored reads counters on the server row, and inMyList reads the
 * device's own list. Every test relies on the seeded rows that the base class restores before each
 * test.
 */
package lost.animal.abandoned.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;

import lost.animal.admin.AdminTestBase;
import lost.animal.fragment.shelter.FragmentShelterAnimalTest;
import lost.animal.main.R;
import lost.animal.object.Animal;
import lost.animal.tabmain.MainTabActivity;
import lost.animal.util.database.DbOpenHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailInfoActivityTest extends AdminTestBase {

    /**
     * Builds the Animal from the same JSON row the server holds, so the screen starts with exactly
     * the data a list row would have handed it.
     */
    public static Animal animal(String notifyNumber) {
        return new Gson().fromJson(server().store.find("animals", "notify_number", notifyNumber), Animal.class);
    }

    public static DetailInfoActivity open(String notifyNumber) {
        return launch(DetailInfoActivity.class, new Intent().putExtra("animal", animal(notifyNumber)));
    }

    /**
     * A counter the app has never written is missing from the row and reads as 0. For example,
     * click_count is absent before the first view and reads as 1 after it.
     */
    static int stored(String notifyNumber, String key) {
        JsonObject row = server().store.find("animals", "notify_number", notifyNumber);
        return row.has(key) ? row.get(key).getAsInt() : 0;
    }

    /**
     * Opens the local database for a single query and closes it again, so each check sees what the
     * screen has just written without holding a connection across clicks.
     */
    static boolean inMyList(String notifyNumber) {
        DbOpenHelper db = new DbOpenHelper(RuntimeEnvironment.getApplication()).open();
        boolean saved = db.isData(notifyNumber);
        db.close();
        return saved;
    }

    @Test
    public void rowOfTheListShowsTheAnimalWithItsReportsStoriesAndComments() {
        JsonObject comment = new JsonObject();
        comment.addProperty("type", "abandon");
        comment.addProperty("notify_number", "서울-강남-2026-00002");
        comment.addProperty("content", "이 아이 아직 보호소에 있나요?");
        comment.addProperty("user_id", "해피맘");
        comment.addProperty("update_time", "2026-01-01 10:00:00");
        server().store.insert("comments", comment);
        MainTabActivity main = FragmentShelterAnimalTest.shelterTab();
        // Position 0 is the list header. Clicking it must start nothing, so nextStarted stays
        // null; position 3 is the row whose animal the later checks expect to be 00002.
        shadowOf((ListView) main.findViewById(R.id.animal_listview)).performItemClick(0); // the header
        assertNull(nextStarted());
        shadowOf((ListView) main.findViewById(R.id.animal_listview)).performItemClick(3);

        DetailInfoActivity detail = next(DetailInfoActivity.class);
        RecyclerView lost = detail.findViewById(R.id.animal_detail_lost_recyclerview);
        RecyclerView stories = detail.findViewById(R.id.animal_detail_story_recyclerview);
        ListView comments = detail.findViewById(R.id.animal_detail_comment_listview);
        comments.setSelection(comments.getCount() - 1);
        // Waits for all three related lists in one condition, because each one is filled by its
        // own request and they can arrive in any order.
        idleUntil("related items", () -> lost.getAdapter().getItemCount() == 1
                && stories.getAdapter().getItemCount() == 1 && comments.getAdapter().getCount() == 3);
        assertEquals("[개] 말티즈", text(detail, R.id.animal_breeds));
        assertEquals(" 공고중 ", text(detail, R.id.animal_state));
        assertEquals("강남구 동물보호센터 (Tel: 02-111-2222)", text(detail, R.id.detail_shelter));
        assertEquals("서울특별시 강남구청 (Tel: 02-111-2222)", text(detail, R.id.detail_office));
        // The count label is checked separately from the adapter size, and the two differ: the
        // label must read "1" while the list adapter holds 3 entries.
        idleUntil("comment count", () -> text(detail, R.id.animal_detail_comment_count).equals("1"));
        // Opening the screen is itself counted as a view, raising the server's click_count for
        // this animal from absent (0) to 1.
        idleUntil("view counted", () -> stored("서울-강남-2026-00002", "click_count") == 1);

        // The slider's first child is the ViewPager holding the ad pages. Clicking its single page
        // must open the ad's URL and raise the count of banner idx 1 to 1.
        ViewPager banners = (ViewPager) ((ViewGroup) detail.findViewById(R.id.animal_detail_banner_slider)).getChildAt(0);
        idleUntil("ad banner", () -> banners.getChildCount() == 1);
        banners.getChildAt(0).performClick();
        assertEquals("https://shop.example/ad/1", nextStarted().getStringExtra("url"));
        idleUntil("banner counted", () -> server().store.find("adbanners", "idx", 1).get("count").getAsInt() == 1);
    }

    @Test
    public void heartWhileLoggedInIsKeptOnTheServerAndRemovedAfterConfirming() {
        // Logged in, the first heart press stores a like row under the user's email. The second
        // press asks for confirmation, and only the positive button deletes that row.
        logIn("happy@mail.example", "해피맘");
        DetailInfoActivity detail = open("서울-강남-2026-00003");
        detail.findViewById(R.id.interest).performClick();
        idleUntil("like stored", () -> server().store.where("animallikes",
                l -> "happy@mail.example".equals(l.get("user_email").getAsString())).size() == 1);
        idleUntil("liked", () -> "관심유기동물로 설정되었습니다.".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.interest).performClick();
        assertEquals("관심동물에서 삭제하시겠습니까?", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        idleUntil("like removed", () -> server().store.table("animallikes").isEmpty());
        idleUntil("unliked", () -> "관심유기동물에서 삭제되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void heartWhileLoggedOutFirstSuggestsLoginThenTogglesTheLocalList() {
        DetailInfoActivity detail = open("서울-강남-2026-00003");
        View heart = detail.findViewById(R.id.interest);
        heart.performClick();
        // While logged out, the first press only shows a dialog suggesting log-in and saves
        // nothing. Later presses toggle the animal in the local list, and the server's like table
        // stays empty throughout.
        assertEquals("로그인하시면 앱 삭제시에도 관심동물 정보가 보존됩니다.", dialogMessage());
        assertFalse(inMyList("서울-강남-2026-00003"));

        heart.performClick();
        assertEquals("관심유기동물로 설정되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(inMyList("서울-강남-2026-00003"));
        heart.performClick();
        assertEquals("관심유기동물에서 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(inMyList("서울-강남-2026-00003"));
        assertTrue(server().store.table("animallikes").isEmpty());
    }

    @Test
    public void callingTheShelterDialsAndCountsTheCallForTheAnimalsRegion() {
        DetailInfoActivity detail = open("부산-해운대-2026-00013");
        detail.findViewById(R.id.animal_detail_call_btn).performClick();
        // Nothing is dialled until the dialog is confirmed. After that, the call intent carries
        // the shelter's number for this Busan animal, and one adoptioncalls row records the region
        // split into two levels, the notice number and a count of 1.
        assertEquals("보호소로 입양문의 하시겠습니까?", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:051-333-4444"), dial.getData());
        idleUntil("call counted", () -> server().store.table("adoptioncalls").size() == 1);
        JsonObject counted = server().store.table("adoptioncalls").get(0);
        assertEquals("부산광역시", counted.get("region1").getAsString());
        assertEquals("해운대구", counted.get("region2").getAsString());
        assertEquals("부산-해운대-2026-00013", counted.get("animal").getAsString());
        assertEquals(1, counted.get("call_count").getAsInt());
    }

    @Test
    public void theHelpBellRingsOncePerDeviceAndPutsTheAnimalOnTheHelpList() {
        DetailInfoActivity detail = open("서울-강남-2026-00006");
        detail.findViewById(R.id.help_btn).performClick();
        assertEquals("더 많은 사람에게 도움을 요청합니다.", ShadowToast.getTextOfLatestToast());
        // The first press sets the help flag to "Y" and waits for bell_count to reach 3.
        idleUntil("bell counted", () -> stored("서울-강남-2026-00006", "bell_count") == 3);
        assertEquals("Y", server().store.find("animals", "notify_number", "서울-강남-2026-00006").get("help").getAsString());

        // A fresh screen for the same animal still refuses a second press, so the once-per-device
        // rule outlives the activity, and bell_count stays at 3.
        DetailInfoActivity again = open("서울-강남-2026-00006");
        again.findViewById(R.id.help_btn).performClick();
        assertEquals("이미 벨을 누르셨습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, stored("서울-강남-2026-00006", "bell_count"));
    }

    @Test
    public void shareCopiesTheLinkAndCaptureSendsAScreenshot() {
        DetailInfoActivity detail = open("서울-강남-2026-00001");
        detail.findViewById(R.id.animal_detail_share_btn).performClick();
        // The link is copied only after the dialog is confirmed. It carries type=abandon and the
        // notice number as idx, and one share_count is added on the server.
        press(AlertDialog.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share-link.example/link/linker.html?type=abandon&idx=서울-강남-2026-00001",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        idleUntil("share counted", () -> stored("서울-강남-2026-00001", "share_count") == 1);

        detail.findViewById(R.id.detail_capture_btn).performClick();
        Intent chooser = nextStarted();
        // The capture button starts a chooser wrapping an ACTION_SEND intent. Its JPEG stream is
        // named only with digits, underscores and hyphens, and it must exist, non-empty, in
        // external storage.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.getLastPathSegment(), image.getLastPathSegment().matches("[0-9_-]+\\.jpg"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), image.getLastPathSegment()).length() > 0);
    }

    @Test
    public void commentingNeedsLoginAndAVerifiedPhone() {
        DetailInfoActivity detail = open("서울-강남-2026-00001");
        EditText box = detail.findViewById(R.id.animal_detail_input_edittext);
        touch(box);
        // Touching the box while logged out shows the log-in dialog. Text typed anyway leaves the
        // send button disabled.
        assertEquals("로그인 후 사용할 수 있습니다.", dialogMessage());
        box.setText("문의드려요");
        assertFalse(detail.findViewById(R.id.animal_detail_input_button).isEnabled());

        // The session is written straight into preferences, as if the user had logged in on
        // another screen. Deleting the user's authtels row makes the server's phone check fail on
        // the next touch, which also empties the box.
        logIn("busan@mail.example", "부산냥집사");
        server().store.delete("authtels", t -> "busan@mail.example".equals(t.get("email").getAsString()));
        touch(box); // logged in on another screen meanwhile
        idleUntil("phone check", () -> "휴대폰 인증 후 사용할 수 있습니다.".equals(dialogMessage()));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void aVerifiedUserPostsACommentThatIsListed() {
        logIn("happy@mail.example", "해피맘");
        DetailInfoActivity detail = open("서울-강남-2026-00001");
        EditText box = detail.findViewById(R.id.animal_detail_input_edittext);
        touch(box);
        // A verified user gets a notice dialog on the first touch. After posting, the list grows
        // to 3 entries, the box is cleared, and the stored comment carries the notice number and
        // the nickname as user_id.
        idleUntil("moderation notice", () -> dialogMessage() != null);
        assertTrue(dialogMessage().startsWith("함께 만들어가는 따뜻한 "));
        box.setText("주말에 보러 가고 싶어요");
        detail.findViewById(R.id.animal_detail_input_button).performClick();

        ListView comments = detail.findViewById(R.id.animal_detail_comment_listview);
        idleUntil("comment listed", () -> comments.getAdapter().getCount() == 3);
        assertEquals("", box.getText().toString());
        JsonObject stored = server().store.find("comments", "content", "주말에 보러 가고 싶어요");
        assertNotNull(stored);
        assertEquals("서울-강남-2026-00001", stored.get("notify_number").getAsString());
        assertEquals("해피맘", stored.get("user_id").getAsString());
    }

    @Test
    public void pastedTextWithARefusedCharacterIsUndone() {
        EditText box = open("서울-강남-2026-00001").findViewById(R.id.animal_detail_input_edittext);
        box.setText("귀여워요");
        // Appending text that contains an apostrophe is rolled back to the previous text. The
        // cursor lands at 4, the length of "귀여워요".
        box.append("'정말요");
        assertEquals("귀여워요", box.getText().toString());
        assertEquals(4, box.getSelectionStart());
    }

    @Test
    public void tappingThePhotoShowsItLarge() {
        DetailInfoActivity detail = open("서울-강남-2026-00001");
        detail.findViewById(R.id.animal_imageview).performClick();
        // The photo tap must start the expanded image screen with the animal's image URL. There
        // the message view is hidden, and tapping the image finishes the screen.
        Intent next = nextIntent(ExpandedImageActivity.class);
        assertEquals("http://images.cdn.example/animals/40120260001.jpg", next.getStringExtra("imageUrl"));
        ExpandedImageActivity expanded = launch(ExpandedImageActivity.class, next);
        assertEquals(View.GONE, expanded.findViewById(R.id.expanded_image_message).getVisibility());
        expanded.findViewById(R.id.expanded_imageview).performClick();
        assertTrue(expanded.isFinishing());
    }
}
