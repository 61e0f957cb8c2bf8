/*
 * Tests that tapping the check mark on the lost-animal guide finishes the screen.
 */
package lost.animal.info;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import lost.animal.AppTestBase;
import lost.animal.main.R;

import org.junit.Test;

public class InfoLostActivityTest extends AppTestBase {

    @Test
    public void checkMarkClosesTheGuide() {
        InfoLostActivity info = launch(InfoLostActivity.class, new Intent());
        info.findViewById(R.id.info_lost_check).performClick();
        assertTrue(info.isFinishing());
    }
}
