/*
 * Drives the lost-and-found posts screens under Robolectric: the list fragment, the post form, the
 * map place picker and the rows the submit leaves on the test server. Loading and submitting
 * finish asynchronously, so each test runs main-looper work with idle, idleFor or idleUntil before
 * it reads views. Each screen hop takes the next started intent and launches its activity with it,
 * and results come back through receiveResult. mapAt builds a GoogleMap over a dynamic proxy, so
 * the map screen runs without the Maps service, and it records the listeners the screen registers
 * so a test can fire them.
 */
package lost.animal.pawinhand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.IInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import lost.animal.AppTestBase;
import lost.animal.account.login.LogInActivity;
import lost.animal.fragment.FragmentPawinhand;
import lost.animal.lost.map.MapFindActivity;
import lost.animal.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PawinhandTest extends AppTestBase {

    /**
     * Runs the tasks already queued on the main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The posts page as a pager shows it: added to its screen, then made the visible page. */
    private static FragmentPawinhand showPosts(FragmentActivity host) {
        FragmentPawinhand posts = new FragmentPawinhand();
        // commitNow attaches the fragment synchronously, so its view exists before the visible
        // hint is set.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, posts).commitNow();
        // The visible hint starts the fragment's loading, as a pager would when it shows the page.
        posts.setUserVisibleHint(true);
        // idle lets the loaded posts reach the list before the caller looks at it.
        idle();
        return posts;
    }

    /** A map as the Maps SDK hands it over, its camera resting at a place; it keeps its listeners. */
    public static GoogleMap mapAt(LatLng place, Map<String, Object> listeners) {
        // One handler answers every method of the delegate and of any interface it returns. A
        // single IInterface argument is kept under the method's name, for example
        // setOnCameraIdleListener, and a later call with the same name replaces the earlier one.
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                if (args != null && args.length == 1 && args[0] instanceof IInterface) {
                    listeners.put(method.getName(), args[0]);
                }
                Class<?> type = method.getReturnType();
                // Any method returning a CameraPosition gets the given place at zoom 12 with no
                // tilt or bearing, so every camera read yields these coordinates.
                if (type == CameraPosition.class) {
                    return new CameraPosition(place, 12, 0, 0);
                }
                // An interface result gets a fresh proxy over this same handler, so listeners set
                // on those objects land in the same map and their camera reads answer the same
                // place.
                if (type.isInterface()) {
                    return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this);
                }
                // A primitive return gets that type's default value, read from a one-element array
                // (0, 0.0 or false); void and other object types get null.
                return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
            }
        };
        // The GoogleMap is built directly over the proxied delegate, and its methods call through
        // to the handler above.
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[] {IGoogleMapDelegate.class}, handler));
    }

    @Test
    public void postsListOpensAPostAndTheFormOnlyForMembers() {
        // A bare FragmentActivity hosts the fragment, so only the fragment's own views are on
        // screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPawinhand posts = showPosts(host);
        RecyclerView list = posts.getView().findViewById(R.id.fragment_pawinhand_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("제발 찾아주세요\n\n\n\n\nㅠㅠ", ((TextView) list.getChildAt(0).findViewById(R.id.pawinhand_saying_text)).getText().toString());
        // Clicking the second row must start the detail screen; launching it with that intent
        // checks that the extras are enough for it to open.
        list.getChildAt(1).performClick();
        Intent post = nextStarted();
        assertEquals(PawinhandDetailActivity.class.getName(), post.getComponent().getClassName());
        launch(PawinhandDetailActivity.class, post);

        // Before logIn the add button asks through a dialog, and its positive button leads to the
        // log-in screen instead of the form.
        posts.getView().findViewById(R.id.fragment_pawinhand_add_btn).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
        logIn("happy@mail.example", "해피맘");
        // Once logged in, the same button starts the form directly.
        posts.getView().findViewById(R.id.fragment_pawinhand_add_btn).performClick();
        assertEquals(PawinhandAddActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void postMyAnimalAtAPlacePickedOnTheMap() throws Exception {
        logIn("happy@mail.example", "해피맘");
        PawinhandAddActivity form = launch(PawinhandAddActivity.class, new Intent());
        RecyclerView animals = form.findViewById(R.id.pawinhand_add_my_animal_recyclerview);
        // The form lists the logged-in user's animals, and both rows must be present before one
        // can be picked.
        idleUntil("my animals", () -> animals.getChildCount() == 2);

        // idleFor advances the looper clock by 1.1 seconds and runs everything scheduled up to
        // then, so delayed work the form posts at start has run before the map button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        form.findViewById(R.id.pawinhand_add_map_button).performClick();
        Intent pick = nextStarted();
        MapFindActivity map = launch(MapFindActivity.class, pick);
        Map<String, Object> listeners = new HashMap<>();
        // onMapReady registers its listeners on the proxy map; firing the recorded camera-idle
        // listener then plays a user letting the map settle at these coordinates, whose region the
        // select button returns.
        map.onMapReady(mapAt(new LatLng(37.5172, 127.0473), listeners));
        ((zzn) listeners.get("setOnCameraIdleListener")).onCameraIdle();
        map.findViewById(R.id.map_select_button).performClick();
        // The picked place comes back as city and country extras once the screen has set
        // RESULT_OK.
        idleUntil("the picked place", () -> shadowOf(map).getResultCode() == Activity.RESULT_OK);
        Intent place = shadowOf(map).getResultIntent();
        assertEquals("서울특별시 강남구", place.getStringExtra("city") + " " + place.getStringExtra("country"));
        // Handing the picker's result to the form must move its district spinner to the picked
        // country.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, place);
        idle();
        assertEquals("강남구", ((Spinner) form.findViewById(R.id.pawinhand_add_country_spinner)).getSelectedItem());

        // The second animal in the list becomes the post's animal.
        animals.getChildAt(1).performClick();
        form.findViewById(R.id.pawinhand_add_find_radiobutton).performClick();
        ((EditText) form.findViewById(R.id.pawinhand_add_place_edit)).setText("역삼동 공원");
        ((EditText) form.findViewById(R.id.pawinhand_add_tel_edit)).setText("01012345678");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        form.findViewById(R.id.pawinhand_add_submit_button).performClick();
        idleUntil("the post stored", () -> "작업이 완료되었습니다".equals(ShadowToast.getTextOfLatestToast()));
        // The new post is looked up at idx 7, the next number the store gives here; its three
        // location fields joined with spaces give city, district and the typed place.
        JsonObject stored = server().store.find("lostinfos", "idx", 7);
        assertEquals("주인찾아요", stored.get("state").getAsString());
        // The animal field holds species, breed and sex joined by slashes, followed by further
        // parts.
        assertEquals(true, stored.get("animal").getAsString().startsWith("개/말티즈/암컷/"));
        assertEquals("서울특별시 강남구 역삼동 공원", stored.get("location1").getAsString() + " "
                + stored.get("location2").getAsString() + " " + stored.get("location3").getAsString());
        // Submitting also stores a push row that points at the new post's idx.
        assertEquals("lost101", server().store.find("lostpushes", "lostinfo_idx", 7).get("topic").getAsString());
    }

    @Test
    public void theFormNamesWhatIsMissing() {
        logIn("happy@mail.example", "해피맘");
        PawinhandAddActivity form = launch(PawinhandAddActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        form.findViewById(R.id.pawinhand_add_submit_button).performClick();
        // With nothing chosen, the region is the first missing item the form names.
        assertEquals("지역을 선택해주세요.", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.pawinhand_add_city_spinner)).setSelection(2);
        // idle lets the city spinner's selection handler fill the district spinner before position
        // 16 is chosen in it.
        idle();
        ((Spinner) form.findViewById(R.id.pawinhand_add_country_spinner)).setSelection(16);
        ((EditText) form.findViewById(R.id.pawinhand_add_place_edit)).setText("해운대 해수욕장");
        ((EditText) form.findViewById(R.id.pawinhand_add_tel_edit)).setText("01012345678");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        form.findViewById(R.id.pawinhand_add_submit_button).performClick();
        // With region, place and phone filled in, the missing animal is the next refusal.
        assertEquals("동물을 선택해주세요", ShadowToast.getTextOfLatestToast());
        // The post table is expected at six rows; a stored post would have raised that count.
        assertEquals(6, server().store.table("lostinfos").size());
    }
}
