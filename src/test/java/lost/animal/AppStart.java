/*
 * Drives the app's first screens under Robolectric and reports what they show. It starts
 * LoadingActivity with a launcher intent, advances the main looper two seconds, and builds
 * MainTabActivity from the intent that came back. It then waits for the home feed text, prints the
 * tab titles and the home fragment's visible texts, and renders the window into a PNG. Each step
 * uses what the one before produced, so the order matters.
 */
package lost.animal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import lost.animal.loading.LoadingActivity;
import lost.animal.main.R;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the stub server, then LoadingActivity launched as Android starts a
 * launcher, on past its two seconds to the main screen, whose tabs and home lists are printed and
 * saved as target/app-start.png. Run with -Dtest=AppStart; the test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + server().url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("lost.animal.main", LoadingActivity.class.getName());
        // setup() runs create, start and resume, as a real launch would.
        Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
        // idleFor moves Robolectric's clock forward two seconds and runs the main-looper tasks due
        // in that span, so a delayed start fires here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = nextStarted();
        System.out.println("LoadingActivity opened " + next.getComponent().getClassName());

        // visible() attaches the activity's window, so its views are laid out and can be drawn.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().visible().get();
        TextView firstStory = main.findViewById(R.id.home_story_text1);
        // firstStory is looked up once. If the layout has no such id it stays null, and the
        // condition stays false.
        idleUntil("the home feed", () -> firstStory != null && firstStory.getText().length() > 0);

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // A separator goes before every title but the first, so tabs A, B and C print as "A |
            // B | C".
            titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("tabs: " + titles);
        System.out.println("home tab:");
        // The first fragment the manager lists is taken as the home tab.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        printTexts(home, "  ");

        View root = main.getWindow().getDecorView();
        // The window is measured and laid out at exactly 1080×1920, so the picture has that size
        // whatever display Robolectric simulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        // mkdirs creates the target folder when it is missing; FileOutputStream would fail without
        // it.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        // The walk is depth-first and prints each visible TextView's non-empty text. Visibility is
        // checked only on the TextView itself, so one inside a hidden group still prints. The
        // indent passes down unchanged, so every line shares it.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
