/*
 * Robolectric tests for the support tab's partner page and the partner detail screen, driven by
 * the fake server's store from AdminTestBase. openFellows selects the second inner tab of support
 * tab 4 and returns the list once it has rows; typeSpinner finds the type picker beside that list.
 * The main test edits a stored partner's benefits, switches the type, opens the hospital's detail
 * screen and hands it a map so the address lookup runs through ShadowNetworkGeocoder. It then
 * checks the lookup thread, the stories, the banners, the reservation link and the call dialog.
 * The shadow reports through a static field, which the test clears just before triggering the
 * lookup.
 */
package lost.animal.fragment.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lost.animal.admin.AdminTestBase;
import lost.animal.fellow.Fellow;
import lost.animal.fellow.FellowDetailActivity;
import lost.animal.main.R;
import lost.animal.pawinhand.PawinhandTest;
import lost.animal.tabmain.MainTabActivity;
import lost.animal.webview.MyWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

public class FragmentFellowTest extends AdminTestBase {

    /**
     * Counts pages through the adapter of the slider's first child, which this cast requires to be
     * a ViewPager.
     */
    private static int slides(SliderLayout slider) {
        return ((ViewPager) slider.getChildAt(0)).getAdapter().getCount();
    }

    /** The support tab's fellow page, showing the stored type (입양카페 at first). */
    private RecyclerView openFellows() {
        // Index 4 is the fifth main tab, the support tab; tab 1 of its inner layout is the fellow
        // page, and idling the main looper lets that selection take effect before the list is
        // looked up.
        MainTabActivity main = mainTab(4);
        ((TabLayout) main.findViewById(R.id.support_tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.fellow_list_recycler_view);
        // Needs laid-out children as well as adapter items, because the checks after this read row
        // views.
        idleUntil("fellows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    private static Spinner typeSpinner(RecyclerView list) {
        // The type spinner is not inside the recycler view but two levels above it, so it is
        // searched from the list's grandparent.
        return ((View) list.getParent().getParent()).findViewById(R.id.fragment_fellow_type_spinner);
    }

    /** A geocoder that finds no address, and notes on which thread it was asked. */
    @Implements(Geocoder.class)
    public static class ShadowNetworkGeocoder {
        /**
         * Kept as Boolean so that null means no lookup happened; assertFalse then fails on
         * unboxing instead of passing on a value left over from an earlier call.
         */
        static Boolean askedOnTheMainThread;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Compares the calling thread's looper with the main looper; the empty result drives
            // the screen to its not-found toast.
            askedOnTheMainThread = Looper.myLooper() == Looper.getMainLooper();
            return List.of();
        }
    }

    @Test
    @Config(shadows = ShadowNetworkGeocoder.class)
    public void partnerIsFoundByTypeAndShownWithItsStoriesAndBanners() {
        // Partner idx 1 is the hospital; its benefits split on '/' into four parts, of which the
        // list row shows the second and third and the detail screen the first.
        server().store.find("fellows", "idx", 1).addProperty("benefits", "입양 가족 진료비 10% 할인/첫 진료 무료/미용 할인/주차 무료");
        RecyclerView list = openFellows();
        // The hidden cafe (is_show NO) is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("냥이네 입양카페", text(row(list, 0), R.id.fellow_name_textview));
        // The cafe row leaves its second benefit view gone, unlike the hospital row checked below.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.fellow_benefit_textview2).getVisibility());

        // Position 1 of the type spinner lists hospitals; the wait also checks the name, because
        // the cafe list already has exactly one row.
        typeSpinner(list).setSelection(1);
        idleUntil("hospitals", () -> list.getAdapter().getItemCount() == 1
                && text(row(list, 0), R.id.fellow_name_textview).equals("행복동물병원"));
        View hospital = row(list, 0);
        assertEquals("첫 진료 무료", text(hospital, R.id.fellow_benefit_textview2));
        assertEquals("미용 할인", text(hospital, R.id.fellow_benefit_textview3));
        hospital.performClick();

        FellowDetailActivity detail = next(FellowDetailActivity.class);
        // Cleared right before onMapReady so the assertion below sees only this lookup.
        ShadowNetworkGeocoder.askedOnTheMainThread = null;
        // Calls onMapReady directly with a map built by PawinhandTest.mapAt, which starts the
        // geocoder lookup; the not-found toast awaited next shows that it finished.
        detail.onMapReady(PawinhandTest.mapAt(new LatLng(37.5, 127.05), new HashMap<>()));
        idleUntil("the address looked up", () -> "펠로우 위치를 찾을 수 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowNetworkGeocoder.askedOnTheMainThread);
        assertEquals("행복동물병원", text(detail, R.id.fellow_detail_condition_textview));
        assertEquals("서울특별시 강남구", text(detail, R.id.fellow_detail_region_textview));
        assertEquals("입양 가족 진료비 10% 할인", text(detail, R.id.fellow_detail_benefit_textview1));
        assertEquals(2, slides(detail.findViewById(R.id.fellow_detail_slider)));
        RecyclerView stories = detail.findViewById(R.id.fellow_detail_story_recycler_view);
        idleUntil("stories", () -> stories.getAdapter().getItemCount() == 5 && stories.getChildCount() > 0);
        View story = stories.getChildAt(0);
        // Looks the first story up in the store by its title, so the checks hold whichever story
        // the list shows first; its image list has 2 entries when image2 is set and 1 when it is
        // JSON null.
        JsonObject shown = server().store.find("stories", "title", text(story, R.id.review_title));
        assertEquals("fellow@mail.example", shown.get("userDeviceNumber").getAsString());
        assertEquals(shown.get("image2").isJsonNull() ? 1 : 2,
                ((RecyclerView) story.findViewById(R.id.review_image_recyclerview)).getAdapter().getItemCount());
        SliderLayout banners = detail.findViewById(R.id.fellow_detail_banner_slider);
        // Banners arrive after the detail screen is up, so the slider is polled until it holds one
        // page.
        idleUntil("banners", () -> slides(banners) == 1);

        // The action button opens MyWebViewActivity with the reservation url; the call button asks
        // first, and only the positive answer starts a CALL intent with the tel: number.
        detail.findViewById(R.id.fellow_detail_action_button).performClick();
        assertEquals("https://hospital.example/reserve", nextIntent(MyWebViewActivity.class).getStringExtra("url"));
        detail.findViewById(R.id.fellow_detail_call_btn).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        Intent call = nextStarted();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:02-1234-5678", call.getDataString());
    }

    @Test
    public void allTypesListEveryShownPartnerAndTheChoiceIsKept() {
        RecyclerView list = openFellows();
        // Position 0 is "전체"; it lists three partners while the hidden cafe stays out, and the
        // choice is saved under type_name in "fellow_selection".
        typeSpinner(list).setSelection(0);
        idleUntil("all fellows", () -> list.getAdapter().getItemCount() == 3);
        // A TreeSet makes the comparison independent of the list's order.
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < 3; i++) {
            names.add(text(row(list, i), R.id.fellow_name_textview));
        }
        assertEquals(Set.of("냥이네 입양카페", "서울 구조협회", "행복동물병원"), names);
        assertEquals("전체", RuntimeEnvironment.getApplication().getSharedPreferences("fellow_selection", 0)
                .getString("type_name", null));
    }

    @Test
    public void storyLikeOnAPartnerPageAsksLoggedOutUsersToLogIn() {
        // Opens the detail screen directly with partner idx 1 parsed from the store by Gson,
        // skipping the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FellowDetailActivity.class)
                .putExtra("fellow", new Gson().fromJson(server().store.find("fellows", "idx", 1), Fellow.class));
        RecyclerView stories = launch(FellowDetailActivity.class, intent).findViewById(R.id.fellow_detail_story_recycler_view);
        idleUntil("stories", () -> stories.getChildCount() > 0);
        // With no user logged in, tapping like shows a login prompt; afterwards story idx 3 must
        // still hold a like_count of 21.
        stories.getChildAt(0).findViewById(R.id.review_like_btn).performClick();
        assertEquals("로그인하시면 좋아하는 스토리를 모아볼 수 있습니다.", dialogMessage());
        assertEquals(21, server().store.find("stories", "idx", 3).get("like_count").getAsInt());
    }
}
