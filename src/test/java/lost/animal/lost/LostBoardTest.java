/*
 * Robolectric tests for the lost-report board tab and its filter screens, push subscription,
 * add-button gating, guide and location consent. openLostTab sets the shared main and grid fields;
 * shown renders the grid as "idx:state" pairs, and waitFor polls until that text matches. For a
 * filter, the test catches the intent the board starts, launches LostGridSearchActivity with it,
 * confirms, and hands RESULT_OK back to the board with receiveResult, because Robolectric does not
 * run started activities itself. Filter choices persist in shared preferences
 * ("lost_grid_selection", "lost_filter", "selection"), which some tests seed before opening the
 * tab.
 */
package lost.animal.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import lost.animal.account.login.LogInActivity;
import lost.animal.account.terms.TermsActivity;
import lost.animal.admin.AdminTestBase;
import lost.animal.agreement.AgreementDialog;
import lost.animal.auth.AuthTelActivity;
import lost.animal.fragment.FragmentLost;
import lost.animal.lost.add.LostAnimalAddActivity;
import lost.animal.lost.filter.LostAnimalFilterActivity;
import lost.animal.lost.object.LostAnimalInfo;
import lost.animal.lost.search.LostGridSearchActivity;
import lost.animal.main.R;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LostBoardTest extends AdminTestBase {

    private MainTabActivity main;
    private GridView grid;

    private void openLostTab() {
        // isLoading is static, so it is reset to keep an earlier test's load from blocking this
        // one.
        FragmentLost.isLoading = false;
        // Tab index 2 is the report tab ("신고/제보").
        main = mainTab(2);
        grid = main.findViewById(R.id.lost_gridview);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Reports shown in the grid, as "idx:state", in order. */
    private String shown() {
        StringBuilder rows = new StringBuilder();
        // Starts at 2 because the grid holds two leading items before the reports: one added
        // report makes 9 entries out of 7 reports. For example, reports 6 (실종) and 5 (완료) render
        // as "6:실종 5:완료", with a space only between entries.
        for (int i = 2; i < grid.getAdapter().getCount(); i++) {
            LostAnimalInfo lost = (LostAnimalInfo) grid.getAdapter().getItem(i);
            rows.append(rows.length() == 0 ? "" : " ").append(lost.getIdx()).append(':').append(lost.getState());
        }
        return rows.toString();
    }

    private void waitFor(String rows) {
        // An empty string waits for a grid with no reports at all.
        idleUntil("grid " + rows, () -> shown().equals(rows));
    }

    @Test
    public void browseReportsAndNarrowThemWithTheFilter() {
        openLostTab();
        // All six seeded reports appear, newest first.
        waitFor("6:실종 5:완료 4:실종 3:보호 2:목격 1:실종");

        main.findViewById(R.id.lost_grid_search_btn).performClick();
        Intent filter = nextStarted();
        LostGridSearchActivity search = launch(LostGridSearchActivity.class, filter);
        ((Spinner) search.findViewById(R.id.lost_grid_city_spinner)).setSelection(1);
        ((Spinner) search.findViewById(R.id.lost_grid_species_spinner)).setSelection(1);
        // Idling lets the city and species choices refill their dependent spinners before the
        // country is picked.
        idle();
        ((Spinner) search.findViewById(R.id.lost_grid_country_spinner)).setSelection(1);
        search.findViewById(R.id.lost_grid_complete_checkbox).performClick();
        search.findViewById(R.id.lost_grid_search_ok).performClick();
        // Returning RESULT_OK makes the board reload with the saved filter, leaving three reports.
        shadowOf(main).receiveResult(filter, Activity.RESULT_OK, new Intent());

        waitFor("6:실종 2:목격 1:실종");
        String condition = ((TextView) main.findViewById(R.id.lost_grid_condition_textview)).getText().toString();
        // City, district and species are shown joined by "  ㅣ  ".
        assertEquals("서울특별시 강남구  ㅣ  개", condition);
    }

    @Test
    public void speciesOtherWithAllItsBreedsShowsEveryOtherAnimal() {
        // A deep copy of report 1 becomes report 7 with species 기타 and breed 토끼, so the original
        // row is left as it was.
        JsonObject rabbit = server().store.find("lostinfos", "idx", 1).deepCopy();
        rabbit.addProperty("species", "기타");
        rabbit.addProperty("breeds", "토끼");
        server().store.insert("lostinfos", rabbit);
        openLostTab();
        waitFor("7:실종 6:실종 5:완료 4:실종 3:보호 2:목격 1:실종");

        main.findViewById(R.id.lost_grid_search_btn).performClick();
        Intent filter = nextStarted();
        LostGridSearchActivity search = launch(LostGridSearchActivity.class, filter);
        ((Spinner) search.findViewById(R.id.lost_grid_species_spinner)).setSelection(3);
        idle();
        search.findViewById(R.id.lost_grid_search_ok).performClick();
        shadowOf(main).receiveResult(filter, Activity.RESULT_OK, new Intent());
        waitFor("7:실종");
    }

    @Test
    public void filterKeepsOneStateAndDatesOutsideTheRecentYear() {
        // A stored state of 보호 with non-recent dates in 2000 matches nothing, so the grid starts
        // empty.
        prefs("lost_grid_selection").edit().putString("state", "보호").putBoolean("isRecent", false)
                .putString("startdate", "2000-01-01").putString("enddate", "2000-12-31").commit();
        openLostTab();
        waitFor("");

        // Tapping the condition text opens the same filter screen as the search button.
        main.findViewById(R.id.lost_grid_condition_textview).performClick();
        Intent filter = nextStarted();
        LostGridSearchActivity search = launch(LostGridSearchActivity.class, filter);
        search.findViewById(R.id.lost_grid_protect_checkbox).performClick();
        assertTrue(((CheckBox) search.findViewById(R.id.lost_grid_protect_checkbox)).isChecked());
        // The start date button shows the stored start date.
        assertEquals("2000-01-01", ((TextView) search.findViewById(R.id.lost_grid_startdate_button)).getText().toString());
        // Unchecking the recent box with state 보호 still chosen leaves only report 3.
        search.findViewById(R.id.lost_grid_recent_checkbox).performClick();
        search.findViewById(R.id.lost_grid_search_ok).performClick();
        shadowOf(main).receiveResult(filter, Activity.RESULT_OK, new Intent());
        waitFor("3:보호");
    }

    @Test
    public void pushButtonSubscribesToTheFilterTopicAndUnsubscribes() {
        // The topic is "lost" followed by the stored city code and then the country code: "lost" +
        // "6110000" + "3220000".
        prefs("lost_grid_selection").edit().putString("city_code", "6110000").putString("country_code", "3220000").commit();
        openLostTab();
        main.findViewById(R.id.lost_push_button).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs("selection").getBoolean("isLostAlarmOn", false));
        assertEquals("lost61100003220000", prefs("selection").getString("lost_subscribe", ""));

        // A second tap and confirmation turns the alarm off and stores an empty topic.
        main.findViewById(R.id.lost_push_button).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(false, prefs("selection").getBoolean("isLostAlarmOn", true));
        assertEquals("", prefs("selection").getString("lost_subscribe", null));
    }

    @Test
    public void addButtonAsksForALoginThenAVerifiedPhone() {
        openLostTab();
        // While logged out, the add button asks to log in and the positive answer opens
        // LogInActivity.
        main.findViewById(R.id.lost_add_btn).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());

        // This user gets the phone-verification prompt, whose positive answer opens
        // AuthTelActivity; the next user goes straight to the form.
        logIn("nobody@mail.example", "손님");
        main.findViewById(R.id.lost_add_btn).performClick();
        idleUntil("the phone prompt", () -> "휴대폰 인증 후 사용할 수 있습니다.".equals(dialogMessage()));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(AuthTelActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn("happy@mail.example", "해피맘");
        main.findViewById(R.id.lost_add_btn).performClick();
        nextIntent(LostAnimalAddActivity.class);
    }

    @Test
    public void speciesBreedAndStateFilterIsKept() {
        LostAnimalFilterActivity filter = launch(LostAnimalFilterActivity.class, new Intent());
        ((Spinner) filter.findViewById(R.id.lost_filter_species_spinner)).setSelection(2);
        // Idling lets the species choice fill the breed spinner before a breed is picked.
        idle();
        ((Spinner) filter.findViewById(R.id.lost_filter_breeds_spinner)).setSelection(2);
        ((Spinner) filter.findViewById(R.id.lost_filter_state_spinner)).setSelection(3);
        filter.findViewById(R.id.lost_filter_confirm_button).performClick();
        // Species, breed and state names are saved in "lost_filter", and the screen returns
        // RESULT_OK.
        assertEquals("고양이/러시안 블루/목격", prefs("lost_filter").getString("species_name", "") + "/"
                + prefs("lost_filter").getString("breeds_name", "") + "/" + prefs("lost_filter").getString("state_name", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        LostAnimalFilterActivity again = launch(LostAnimalFilterActivity.class, new Intent());
        idle();
        // A fresh filter screen restores the saved breed.
        assertEquals("러시안 블루", ((Spinner) again.findViewById(R.id.lost_filter_breeds_spinner)).getSelectedItem());
        ((Spinner) again.findViewById(R.id.lost_filter_species_spinner)).setSelection(0);
        idle();
        // Choosing species position 0 hides the breed spinner, and confirming then saves "전체" for
        // both species and breed.
        assertEquals(View.GONE, again.findViewById(R.id.lost_filter_breeds_spinner).getVisibility());
        again.findViewById(R.id.lost_filter_confirm_button).performClick();
        assertEquals("전체/전체", prefs("lost_filter").getString("species_name", "") + "/" + prefs("lost_filter").getString("breeds_name", ""));
    }

    @Test
    public void guideAndLocationConsentOpen() {
        LostInfoActivity guide = launch(LostInfoActivity.class, new Intent());
        assertEquals(View.VISIBLE, guide.getWindow().getDecorView().getVisibility());

        AgreementDialog consent = new AgreementDialog(guide);
        consent.show();
        // The link opens TermsActivity with sel 3.
        consent.findViewById(R.id.agreement_link).performClick();
        Intent terms = nextStarted();
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(3, terms.getIntExtra("sel", 0));
        consent.findViewById(R.id.agreement_cancel_btn).performClick();
        // Cancel leaves no location_agreement key; agreeing stores true and dismisses the dialog.
        assertEquals(false, prefs("selection").contains("location_agreement"));
        consent.show();
        consent.findViewById(R.id.agreement_agree_btn).performClick();
        assertTrue(prefs("selection").getBoolean("location_agreement", false));
        assertEquals(false, consent.isShowing());
    }
}
