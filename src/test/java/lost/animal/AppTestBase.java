package lost.animal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lost.animal.main.R;
import lost.animal.tabmain.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

/**
 * Base of the app's Robolectric tests: one stub server for the whole run (the app's Retrofit
 * builders read its address once), its store reseeded before each test, Firebase's init provider
 * started as Android would, and a wait that idles the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        // Android's VM name: Retrofit then delivers callbacks on the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static StubServer server;

    protected static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.applySettings();
        }
        return server;
    }

    @Before
    public void startHost() throws Exception {
        server().store.reset();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "lost.animal.main.firebaseinitprovider");
        // FileProvider keeps its roots for the process, while each test gets new storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Lets the answers to this test's requests arrive while it still runs, so that no late answer
     * lands in the next test: the server must stay idle for a while with the looper idled.
     */
    @After
    public void letRequestsFinish() {
        awaitServerIdle();
    }

    /** Waits until the server has been idle for a while, with the main looper idled meanwhile. */
    protected static void awaitServerIdle() {
        quietFor(10);
    }

    private static void quietFor(int turns) {
        int[] quiet = {0};
        waitFor("the app's requests to finish", () -> {
            quiet[0] = server().inFlight() == 0 ? quiet[0] + 1 : 0;
            return quiet[0] >= turns;
        });
    }

    /**
     * Idles the main looper (and lets the network threads answer) until the condition holds, then
     * lets the answers the server has already sent reach the app before the test goes on.
     */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        waitFor(what, condition);
        quietFor(2);
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            // Time passes while waiting, as on a device: frames, layouts and short delays run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The next activity the app started, as an Intent. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen the app asked for with that Intent, as Android would. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen on the tab at that position. */
    protected static MainTabActivity mainTab(int position) {
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The session the app keeps. */
    protected static SharedPreferences account() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("account", 0);
    }

    protected static void logIn(String email, String nickname) {
        account().edit().putString("isLogIn", "YES").putString("email", email).putString("nickname", nickname).commit();
    }

    /** The message of the dialog shown last, or null while none shows. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Presses that button of the dialog shown last. */
    protected static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger touching the view. */
    protected static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }
}
