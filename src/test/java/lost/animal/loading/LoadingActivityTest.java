/*
 * Tests LoadingActivity in both of its roles: as the launcher it opens the main tabs after a
 * two-second delay, and as the target of a shared link it opens the screen for the link's type
 * with the server's item. openLink builds the VIEW intent as the system would deliver it and
 * returns the next started intent, checked against the expected screen class. A link to a missing
 * item closes the loading screen without starting anything. The last test walks the main screen's
 * five tabs.
 */
package lost.animal.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.account.profile.ProfileMainActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.benefit.Benefit;
import lost.animal.benefit.BenefitDetailActivity;
import lost.animal.blog.BlogWebViewActivity;
import lost.animal.lost.detail.LostAnimalDetailActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.object.Animal;
import lost.animal.object.Blog;
import lost.animal.shelter.detail.ShelterDetailActivity;
import lost.animal.shelter.object.Shelter;
import lost.animal.story.Story;
import lost.animal.story.StoryDetailActivity;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadingActivityTest extends AdminTestBase {

    @Test
    public void launcherOpensTheMainTabsAfterTwoSeconds() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        // Nothing may start before the delay; idleFor then advances the main looper's clock by the
        // full 2000 ms.
        assertEquals(null, nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = nextStarted();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }

    /** Opens a shared link as Android hands it to the app; the screen it opens must be of that class. */
    private Intent openLink(String type, String idx, Class<?> screen) {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://share.example/link/linker.html?type=" + type + "&idx=" + Uri.encode(idx)));
        Robolectric.buildActivity(LoadingActivity.class, link).setup();
        return nextIntent(screen);
    }

    @Test
    public void eachLinkTypeOpensItsScreenWithTheServersItem() {
        Intent abandon = openLink("abandon", "서울-강남-2026-00003", DetailInfoActivity.class);
        assertEquals("[개] 진돗개", ((Animal) abandon.getSerializableExtra("animal")).getBreeds());

        Intent lost = openLink("lost", "2", LostAnimalDetailActivity.class);
        assertTrue(((LostAnimalInfo) lost.getSerializableExtra("lostanimal")).getAnimal().startsWith("개/믹스견/"));

        Intent story = openLink("story", "7", StoryDetailActivity.class);
        assertEquals("2살 믹스견 가족을 찾아요", ((Story) story.getSerializableExtra("story")).getTitle());

        Intent benefit = openLink("benefit", "2", BenefitDetailActivity.class);
        assertEquals("고양이 모래 무료 체험", ((Benefit) benefit.getSerializableExtra("benefit")).getTitle());

        Intent blog = openLink("blog", "3", BlogWebViewActivity.class);
        assertEquals("유기동물 봉사 후기", ((Blog) blog.getSerializableExtra("blog")).getTitle());

        Intent user = openLink("user", "happy@mail.example", ProfileMainActivity.class);
        assertEquals("해피맘", user.getStringExtra("nickname"));

        // Fields are joined with '/'; encoded here and again inside openLink, the first field
        // comes back as the shelter name and the last as the country code.
        String shelterIdx = URLEncoder.encode("강남구 동물보호센터/서울특별시 강남구 개포로 100/02-111-2222/311322200900001/6110000/3220000", StandardCharsets.UTF_8);
        Intent shelter = openLink("shelter", shelterIdx, ShelterDetailActivity.class);
        Shelter opened = (Shelter) shelter.getSerializableExtra("shelter");
        assertEquals("강남구 동물보호센터", opened.getShelter_name());
        assertEquals("3220000", opened.getCountry_code());
    }

    @Test
    public void aLinkToARemovedPostClosesTheLoadingScreen() {
        // Story idx 999 does not exist in the store, so nothing should open.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://share.example/link/linker.html?type=story&idx=999"));
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, link).setup().get();
        idleUntil("the loading screen closes", loading::isFinishing);
        assertNull(nextStarted());
    }

    @Test
    public void mainScreenShowsItsFiveTabs() {
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(lost.animal.main.R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"홈", "보호소", "신고/제보", "스토리", "지원/혜택"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            // Selecting each tab must move the pager to the same index and leave a child at that
            // position.
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            androidx.viewpager.widget.ViewPager pager = main.findViewById(lost.animal.main.R.id.main_pager);
            assertEquals(i, pager.getCurrentItem());
            assertNotNull(pager.getChildAt(i));
        }
    }
}
