/*
 * Robolectric tests for the lost-animal report detail screen, run against a stub server whose
 * in-memory store the tests seed and read directly. Each test opens a report, either from the
 * board grid or by loading its stored row into the launch intent, then taps views and follows the
 * intents the activity starts, using nextStarted and launch from AdminTestBase. The guide activity
 * that can start alongside the detail has to be consumed first, or the next nextStarted would
 * return it instead of the intent the test triggered. Assertions cover shown texts, dialogs,
 * toasts, the clipboard and the rows the app writes back to the store.
 */
package lost.animal.lost.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.abandoned.detail.ExpandedImageActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.fragment.FragmentLost;
import lost.animal.info.InfoLostActivity;
import lost.animal.leaflet.LeafletActivity;
import lost.animal.lost.add.LostAnimalAddActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.lost.search.LostAnimalSearchActivity;
import lost.animal.main.R;
import lost.animal.object.Animal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LostAnimalDetailTest extends AdminTestBase {

    /**
     * Looks up the lostinfos row with this idx in the stub store and turns it into a
     * LostAnimalInfo with Gson, ready to travel as the "lostanimal" extra.
     */
    private static LostAnimalInfo report(int idx) {
        return new Gson().fromJson(server().store.find("lostinfos", "idx", idx), LostAnimalInfo.class);
    }

    /** Opens a report as the board does; the first report viewed also shows the lost-animal guide. */
    private static LostAnimalDetailActivity open(int idx) {
        LostAnimalDetailActivity detail = launch(LostAnimalDetailActivity.class, new Intent().putExtra("lostanimal", report(idx)));
        // peekNextStartedActivity leaves the intent queued, so the guide is removed with
        // nextStarted only when it really is InfoLostActivity; any other intent stays for the
        // caller.
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (guide != null && guide.getComponent().getClassName().equals(InfoLostActivity.class.getName())) {
            nextStarted();
        }
        return detail;
    }

    @Test
    public void openAReportFromTheBoardAndEnlargeItsPhoto() {
        // The flag is static, so it is reset here before the board tab is shown, whatever an
        // earlier test left in it.
        FragmentLost.isLoading = false;
        GridView grid = mainTab(2).findViewById(R.id.lost_gridview);
        // The board holds eight reports from the seeded store; position 6 is the one written by
        // 부산냥집사, whose photos are l2_1 and l2_2.
        idleUntil("the board", () -> grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, 6, 0);
        Intent opened = nextStarted();

        LostAnimalDetailActivity detail = launch(LostAnimalDetailActivity.class, opened);
        // Launching the detail starts the guide before anything else, so it is the first intent
        // taken here.
        assertEquals(InfoLostActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("믹스견", text(detail, R.id.lost_detail_breeds));
        assertEquals("암컷 (중성화 X)", text(detail, R.id.lost_detail_sex));
        assertEquals("서울특별시 강남구 강남구 중앙공원 앞", text(detail, R.id.lost_detail_location));
        assertEquals("부산냥집사", text(detail, R.id.lost_detail_id));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lost_detail_leaflet).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.lost_detail_search_button).getVisibility());

        // The slider's first child is its pager, and the pager's first child is the page view
        // whose click opens the enlarged photo.
        ViewGroup pager = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.lost_detail_slider)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent expanded = nextStarted();
        assertEquals(ExpandedImageActivity.class.getName(), expanded.getComponent().getClassName());
        // Either photo is accepted because the test does not fix which one the pager shows first.
        assertTrue(expanded.getStringExtra("imageUrl").matches("http://cdn.example/images/l2_[12].jpg"));
    }

    @Test
    public void onlyTheAuthorOrTheAdminGetsTheEditMenu() {
        // A user who is neither the writer nor the admin gets only a toast, and no dialog is ever
        // created.
        logIn("happy@mail.example", "해피맘");
        open(2).findViewById(R.id.lost_detail_more).performClick();
        assertEquals("글 작성자만 사용할 수 있습니다", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The admin account opens the same report and does get the menu dialog.
        logIn("owner@mail.example", "관리자");
        open(2).findViewById(R.id.lost_detail_more).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void editMyReport() {
        logIn("busan@mail.example", "부산냥집사");
        LostAnimalDetailActivity detail = open(2);
        detail.findViewById(R.id.lost_detail_more).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_modify_button).performClick();
        Intent edit = nextStarted();

        LostAnimalAddActivity form = launch(LostAnimalAddActivity.class, edit);
        // Lets the form apply the loaded report to its spinners before their selections are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("믹스견", ((Spinner) form.findViewById(R.id.lost_add_breeds_spinner)).getSelectedItem());
        assertEquals("목격", ((Spinner) form.findViewById(R.id.lost_add_state_spinner)).getSelectedItem());
        ((Spinner) form.findViewById(R.id.lost_add_state_spinner)).setSelection(4);
        ((EditText) form.findViewById(R.id.lost_add_story_edit)).setText("주인을 찾았어요");
        // Advances the clock by 1100 ms so tasks the form posted with a delay up to that long run
        // before the modify tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        form.findViewById(R.id.lost_add_modify_button).performClick();
        idleUntil("the update", () -> "작업이 완료되었습니다".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject stored = server().store.find("lostinfos", "idx", 2);
        assertEquals("완료", stored.get("state").getAsString());
        // The animal field is the form's values joined with slashes, ending with the new story,
        // and state position 4 is stored as 완료.
        assertEquals("개/믹스견/암컷/2살/갈색/3~5kg/겁이 많고 조용함/주인을 찾았어요", stored.get("animal").getAsString());
        assertEquals("부산냥집사", stored.get("userID").getAsString());
        // The form and the detail are separate launches, so the form's result is handed to the
        // detail by hand; 200 ms later the detail should be finishing.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deleteMyReportAndItsPhotos() {
        // Seeds one stored image for photo l2_1, so deleting the report's photos can be checked by
        // the object map becoming empty.
        server().store.objects.put("pawinhand/images/l2_1.jpg", new byte[] {1});
        logIn("busan@mail.example", "부산냥집사");
        LostAnimalDetailActivity detail = open(2);
        detail.findViewById(R.id.lost_detail_more).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_delete_button).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // The delete runs in the background, so the test waits for the row to disappear.
        idleUntil("the report deleted", () -> server().store.find("lostinfos", "idx", 2) == null);
        assertTrue(server().store.objects.isEmpty());
        idleUntil("the done message", () -> "작업이 완료되었습니다".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareTheLinkAndMakeALeaflet() {
        LostAnimalDetailActivity detail = open(1);
        detail.findViewById(R.id.lost_detail_share).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is built from type=lost and the report idx, here 1.
        assertEquals("http://share.example/link/linker.html?type=lost&idx=1", clipboard.getPrimaryClip().getItemAt(0).getText());
        // The share count is raised on the server in the background, from 0 to 1.
        idleUntil("the share counted", () -> server().store.find("lostinfos", "idx", 1).get("lostinfo_share_count").getAsInt() == 1);

        detail.findViewById(R.id.lost_detail_leaflet).performClick();
        LeafletActivity leaflet = launch(LeafletActivity.class, nextStarted());
        assertEquals("강아지를 찾습니다", text(leaflet, R.id.leaflet_title));
        // The stat line joins breed, sex, age and colour of report 1.
        assertEquals("말티즈 (수컷/ 1살/ 흰색)", text(leaflet, R.id.leaflet_stat));
        assertEquals("TEL) 01012345678", text(leaflet, R.id.leaflet_tel));
        leaflet.findViewById(R.id.leaflet_send_btn).performClick();
        // A one-element array lets the lambda below store the chooser intent it finds, since it
        // cannot assign a local variable.
        Intent[] chooser = new Intent[1];
        idleUntil("the share chooser", () -> (chooser[0] = nextStarted()) != null);
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));
    }

    @Test
    public void findShelterAnimalsLikeTheLostOne() {
        LostAnimalDetailActivity detail = open(1);
        detail.findViewById(R.id.lost_detail_search_button).performClick();
        LostAnimalSearchActivity search = launch(LostAnimalSearchActivity.class, nextStarted());
        ListView list = search.findViewById(R.id.lost_search_animal_listview);
        // The first page lists the two shelter animals that match the lost one.
        idleUntil("the first page", () -> list.getAdapter().getCount() == 2);
        assertEquals("서울-강남-2026-00002", ((Animal) list.getAdapter().getItem(0)).getNotify_number());

        ((Spinner) search.findViewById(R.id.lost_search_breeds_spinner)).setSelection(0);
        search.findViewById(R.id.lost_search_search).performClick();
        idleUntil("every dog since the loss", () -> list.getAdapter().getCount() == 5);
        list.performItemClick(null, 0, 0);
        assertEquals(DetailInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
