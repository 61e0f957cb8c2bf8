/*
 * Tests the main screen's back handling. A first back press only shows an exit hint toast. A
 * second press soon after opens a three-item dialog: rate the app in the store, open
 * SponsorActivity, or quit. A second press after more than two seconds only hints again.
 */
package lost.animal.tabmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import lost.animal.AppTestBase;
import lost.animal.sponsor.SponsorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTabActivityTest extends AppTestBase {

    /**
     * The caller must already have pressed back once. The helper checks that the dialog has three
     * items, clicks the one at which, and idles so the choice runs.
     */
    private static void chooseOnBack(MainTabActivity main, int which) {
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backTwiceOffersRatingSponsorAndQuit() {
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        main.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Each choice follows the last press closely, so every call opens the dialog. Item 0 opens
        // the store page, 1 opens SponsorActivity, and 2 finishes the activity.
        chooseOnBack(main, 0);
        assertEquals("market://details?id=lost.animal.main", nextStarted().getDataString());
        chooseOnBack(main, 1);
        assertEquals(SponsorActivity.class.getName(), nextStarted().getComponent().getClassName());
        chooseOnBack(main, 2);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSlowSecondBackOnlyHintsAgain() {
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        main.onBackPressed();
        long pressed = System.currentTimeMillis();
        // Waits until more than 2000 ms have passed since the first press, so the next press only
        // gives a second toast and no dialog.
        idleUntil("two seconds", () -> System.currentTimeMillis() > pressed + 2000);
        main.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
