/*
 * Robolectric tests for writing a story. pickImage runs the picker and a real uCrop screen, then
 * waits for the upload. fillIn sets the type, title and body. After submitting, a test checks the
 * stored row and can hand the add screen's result back to the story tab so its list refreshes.
 * Other tests cover the login and phone-verification gates, linking a shelter animal and one of
 * the user's own animals, a pull-to-refresh during the first load, and a story without a picture
 * that is never sent.
 */
package lost.animal.story.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import java.time.Duration;
import java.util.List;

import lost.animal.admin.AdminTestBase;
import lost.animal.fragment.story.FragmentStoryList;
import lost.animal.fragment.story.StoryBrowseTest;
import lost.animal.main.R;
import lost.animal.story.animal.StoryAnimalSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class StoryAddTest extends AdminTestBase {

    /**
     * Moves the main looper's clock one second forward. It is called before button presses and
     * after typing.
     */
    private static void waitASecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks a picture through the picker and the crop screen; returns its name in the bucket. */
    private static String pickImage(StoryAddActivity add) {
        waitASecond();
        add.findViewById(R.id.story_add_image_plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent started by the plus button is treated as the crop request and given to a real
        // UCropActivity.
        Intent crop = nextStarted();
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        cropScreen.findViewById(R.id.ucrop_done_button).performClick();
        // The crop screen's result intent returns to the add screen as the result of that same
        // request. This is what starts the upload.
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        // Waits for any object under "pawinhand/images/story/" and returns its key without the
        // "pawinhand/images/" prefix. For example, "pawinhand/images/story/a.jpg" gives
        // "story/a.jpg", the form the story's image1 column holds.
        idleUntil("the upload", () -> server().store.objects.keySet().stream().anyMatch(k -> k.startsWith("pawinhand/images/story/")));
        return server().store.objects.keySet().stream().filter(k -> k.startsWith("pawinhand/images/story/"))
                .findFirst().get().substring("pawinhand/images/".length());
    }

    /**
     * Idling after the spinner change lets its selection callback run before the text is set. Type
     * 3 is stored as "입양해주세요" and type 1 as "반려이야기".
     */
    private static void fillIn(StoryAddActivity add, int type, String title) {
        ((Spinner) add.findViewById(R.id.story_add_type_spinner)).setSelection(type);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.story_add_title_et)).setText(title);
        ((EditText) add.findViewById(R.id.story_add_contents1_et)).setText("사진과 함께 소식 전해요");
        waitASecond();
    }

    /**
     * Gives the first story row with exactly this title, or null if there is none.
     */
    private static JsonObject stored(String title) {
        List<JsonObject> rows = server().store.where("stories", s -> title.equals(Store.str(s, "title")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void writesAStoryWithAPictureFromTheStoryTab() {
        logIn("happy@mail.example", "해피맘");
        FragmentStoryList tab = StoryBrowseTest.openTab(1);
        tab.getView().findViewById(R.id.story_list_add_btn).performClick();
        // The add screen's request intent is kept so its result can later be handed back to the
        // tab's activity.
        Intent request = nextIntent(StoryAddActivity.class);
        StoryAddActivity add = launch(StoryAddActivity.class, request);
        String image = pickImage(add);
        fillIn(add, 3, "믹스견 누리의 가족을 찾아요");
        add.findViewById(R.id.story_add_submit_button).performClick();

        idleUntil("the new story", () -> "스토리가 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject story = stored("믹스견 누리의 가족을 찾아요");
        assertEquals("입양해주세요", Store.str(story, "type"));
        assertEquals(image, Store.str(story, "image1"));
        // The "id" column holds the nickname given at logIn, not the email.
        assertEquals("해피맘", Store.str(story, "id"));

        // Returning RESULT_OK to the tab makes its list show the new story in the first row.
        shadowOf(tab.getActivity()).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idleUntil("the list with the new story", () -> "믹스견 누리의 가족을 찾아요".equals(StoryBrowseTest.firstRowTitle(tab)));
    }

    @Test
    public void addingAStoryNeedsALoginAndAVerifiedPhone() {
        FragmentStoryList tab = StoryBrowseTest.openTab(1);
        tab.getView().findViewById(R.id.story_list_add_btn).performClick();
        // With no login, the add button only shows the login prompt.
        assertEquals("로그인 후 사용할 수 있습니다.", dialogMessage());

        logIn("busan@mail.example", "부산냥집사");
        // Deleting the user's authtels row removes their phone verification. The add button then
        // shows the phone prompt, and no screen is started.
        server().store.delete("authtels", t -> "busan@mail.example".equals(Store.str(t, "email")));
        tab.getView().findViewById(R.id.story_list_add_btn).performClick();
        idleUntil("the phone prompt", () -> "휴대폰 인증 후 사용할 수 있습니다.".equals(dialogMessage()));
        assertEquals(null, nextStarted());
    }

    @Test
    public void linksTheChosenShelterAnimalAndOwnAnimal() {
        logIn("happy@mail.example", "해피맘");
        StoryAddActivity add = launch(StoryAddActivity.class, new Intent());
        RecyclerView mine = add.findViewById(R.id.story_add_my_animal_recyclerview);
        // The test waits until both own animals are laid out as child views, so that getChildAt(1)
        // exists. That second animal is stored as ref_user_animal "2".
        idleUntil("my animals", () -> mine.getAdapter().getItemCount() == 2 && mine.getChildCount() == 2);
        mine.getChildAt(1).performClick();

        waitASecond();
        add.findViewById(R.id.story_add_animal_button).performClick();
        Intent choose = nextStarted();
        StoryAnimalSelectActivity select = Robolectric.buildActivity(StoryAnimalSelectActivity.class, choose).setup().get();
        ListView animals = select.findViewById(R.id.story_animal_select_listview);
        // The first shelter animal's notify number is noted before it is clicked, and it must come
        // back as ref_animals.
        idleUntil("the shelter animals", () -> animals.getAdapter().getCount() > 1 && animals.getChildCount() > 1);
        String notifyNumber = ((lost.animal.object.Animal) animals.getItemAtPosition(0)).getNotify_number();
        animals.performItemClick(animals.getChildAt(0), 0, 0);
        select.findViewById(R.id.story_animal_complete_btn).performClick();
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        pickImage(add);
        fillIn(add, 1, "보리와 콩이의 하루");
        add.findViewById(R.id.story_add_submit_button).performClick();
        idleUntil("the new story", () -> stored("보리와 콩이의 하루") != null);
        assertEquals(notifyNumber, Store.str(stored("보리와 콩이의 하루"), "ref_animals"));
        assertEquals("2", Store.str(stored("보리와 콩이의 하루"), "ref_user_animal"));
        assertEquals("반려이야기", Store.str(stored("보리와 콩이의 하루"), "type"));
    }

    @Test
    public void aPullWhileThePageLoadsListsEachAnimalOnce() {
        // The refresh is started at once, while the first load is still pending. Every notify
        // number must be unique: a duplicate makes set.add return false and the assertion fail.
        // The loop stops before the adapter's last position, so that item is not checked.
        StoryAnimalSelectActivity select = Robolectric.buildActivity(StoryAnimalSelectActivity.class, new Intent()).setup().get();
        select.onRefreshStarted(null);
        ListView animals = select.findViewById(R.id.story_animal_select_listview);
        idleUntil("the shelter animals", () -> animals.getAdapter().getCount() > 1);
        java.util.Set<String> numbers = new java.util.HashSet<>();
        for (int i = 0; i < animals.getAdapter().getCount() - 1; i++) {
            assertTrue(numbers.add(((lost.animal.object.Animal) animals.getItemAtPosition(i)).getNotify_number()));
        }
    }

    @Test
    public void aStoryWithoutAPictureIsNotSent() {
        logIn("happy@mail.example", "해피맘");
        StoryAddActivity add = launch(StoryAddActivity.class, new Intent());
        // No picture is picked, so submitting gives the missing-item toast at once, and even after
        // idling no row is stored.
        fillIn(add, 2, "사진 없는 후기");
        add.findViewById(R.id.story_add_submit_button).performClick();
        assertEquals("작성하지 않은 항목이 있습니다.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored("사진 없는 후기") == null);
    }
}
