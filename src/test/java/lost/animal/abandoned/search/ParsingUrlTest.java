/*
 * Checks the public animal API query that ParsingUrl builds from the "selection" preferences. With
 * a stored filter and isRecent false, dashed dates such as 2026-01-02 become bgnde=20260102 and
 * each code fills its query parameter, with care_reg_no left empty, 10 rows per page and the page
 * set by setPage. With nothing stored, the dates default to a three-month window ending on the end
 * date, both in yyyy-MM-dd form.
 */
package lost.animal.abandoned.search;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParsingUrlTest {

    @Test
    public void storedFilterGivesCodesAndPlainDates() {
        Context context = RuntimeEnvironment.getApplication();
        // commit is used rather than apply, so the preferences are on disk before the ParsingUrl
        // constructor reads them.
        context.getSharedPreferences("selection", Context.MODE_PRIVATE).edit()
                .putBoolean("isRecent", false).putString("startdate", "2026-01-02")
                .putString("enddate", "2026-03-04").putString("city_code", "6110000")
                .putString("country_code", "3220000").putString("species_code", "417000")
                .putString("breeds_code", "000114").putString("state", "notice").commit();
        ParsingUrl parsingUrl = new ParsingUrl(context);
        parsingUrl.setPage(2);
        String url = parsingUrl.getApiUrl();
        assertTrue(url, url.contains("&state=notice&bgnde=20260102&endde=20260304&upr_cd=6110000"
                + "&org_cd=3220000&upkind=417000&kind=000114&care_reg_no=&numOfRows=10&pageNo=2"));
    }

    @Test
    public void noStoredChoiceSearchesTheLastThreeMonths() {
        ParsingUrl parsingUrl = new ParsingUrl(RuntimeEnvironment.getApplication());
        // The dates are read only after getApiUrl has run; the test checks them only at that
        // point.
        parsingUrl.getApiUrl();
        String start = parsingUrl.getS_date();
        String end = parsingUrl.getE_date();
        assertTrue(start + ".." + end, start.matches("\\d{4}-\\d{2}-\\d{2}") && end.matches("\\d{4}-\\d{2}-\\d{2}"));
        LocalDate e = LocalDate.parse(end);
        // The window is exactly three calendar months: an end date of 2026-05-31 gives a start of
        // 2026-02-28 through LocalDate.minusMonths.
        assertTrue(LocalDate.parse(start).equals(e.minusMonths(3)));
    }
}
