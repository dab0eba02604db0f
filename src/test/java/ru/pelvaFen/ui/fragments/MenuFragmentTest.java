/*
 * Robolectric tests of the drawer menu in MainActivity. The menu shows the rows in FIXED followed
 * by sections fetched from the stub server's /api/sections. The tests cover sorting, reloads on a
 * RefreshMenu event, failed and offline fetches, and when a stored menu is fetched again. start
 * builds the activity and polls until eight rows show with the progress hidden. fetches counts
 * section requests in the stub server's log, and main reads the "main" preferences that the menu
 * writes. Preferences, database rows and the request log all persist across the repeated starts
 * within one test.
 */
package ru.pelvaFen.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelvaFen.StartApp.grid;
import static ru.pelvaFen.StartApp.list;
import static ru.pelvaFen.StartApp.texts;
import static ru.pelvaFen.StubApp.waitFor;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.StubApp;
import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.net.entities.Section;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.adapters.WeakImagesAdapter;
import ru.pelvaFen.ui.events.RefreshMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MenuFragmentTest {

    /**
     * The four rows that come before the server's sections in a fully loaded menu; a failed fetch
     * or a reload keeps only the first two.
     */
    private static final List<String> FIXED = List.of("Favourites", "Downloaded", "Best", "New");

    private ActivityController<MainActivity> controller;
    private RecyclerView menu;

    /** Starts the main screen and waits for its menu to show the fixed and the server rows. */
    private MainActivity start() {
        // Closing first lets one test call start several times, ending the previous activity each
        // time.
        close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        menu = controller.get().findViewById(R.id.menu_container).findViewById(R.id.recycler_view);
        // Eight is the four FIXED rows plus the four sections the stub serves.
        waitFor("the menu", () -> rows().size() == 8 && !progress());
        return controller.get();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private List<String> rows() {
        return texts(menu, R.id.title);
    }

    private boolean progress() {
        return controller.get().findViewById(R.id.rlProgress).getVisibility() == View.VISIBLE;
    }

    private long fetches() {
        // Each menu fetch appears in the log as one request whose path starts with /api/sections?.
        return StubApp.server.requests().stream().filter(r -> r.startsWith("/api/sections?")).count();
    }

    private static PrefHelper main() {
        // A new PrefHelper on each call, so reads see whatever the app has saved by then.
        return new PrefHelper(RuntimeEnvironment.getApplication(), "main");
    }

    /** Runs the drawer's slide (no frames are drawn here) and tells whether it is closed. */
    private static boolean closed(DrawerLayout drawer) {
        drawer.computeScroll();
        return !drawer.isDrawerOpen(GravityCompat.START);
    }

    /**
     * For example, with("Animals") gives Favourites, Downloaded, Best, New, Animals.
     */
    private List<String> with(String... server) {
        List<String> rows = new ArrayList<>(FIXED);
        rows.addAll(List.of(server));
        return rows;
    }

    @Test
    public void firstStartFetchesAndShowsSectionsAndRowClickShowsSectionGrid() {
        MainActivity activity = start();
        assertEquals(with("Animals", "Cars", "Nature", "Space"), rows());
        // A first start fetches once and records the server domain, version, running time and
        // update time. menu_last_updated must lie within the last minute.
        assertEquals(1, fetches());
        assertEquals(StubApp.server.url(), main().getString("domain", null));
        assertEquals(320, main().getInt("current_version", 0));
        assertEquals(1700000000L, main().getLong("app_time_running", 0));
        assertTrue(System.currentTimeMillis() - main().getLong("menu_last_updated", 0) < 60000);
        // No user is logged in, so the login box shows and the logout box is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.box_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.box_logout).getVisibility());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation. The slide that closes it after the
        // click is advanced by closed.
        drawer.openDrawer(GravityCompat.START, false);
        menu.getChildAt(rows().indexOf("Cars")).performClick();
        // Waits until the drawer has closed and grid 0 is the fragment for rzr "cars" with its
        // images loaded.
        waitFor("the Cars grid", () -> closed(drawer) && grid(activity, 0) != null
                && "cars".equals(grid(activity, 0).getArguments().getString("rzr"))
                && ((WeakImagesAdapter) list(grid(activity, 0)).getAdapter()).getSize() > 0);
        WeakImagesAdapter cells = (WeakImagesAdapter) list(grid(activity, 0)).getAdapter();
        assertEquals(60, cells.getSize());
        for (int i = 0; i < cells.getSize(); i++) {
            assertTrue(cells.getItem(i).getSid().startsWith("c"));
        }
        // Section images are requested with the query parameters tip=rzr and rzr=cars.
        assertTrue(StubApp.server.requests().stream().anyMatch(r -> r.startsWith("/api/images?")
                && r.contains("tip=rzr") && r.contains("rzr=cars")));
        assertEquals("Cars", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void sortButtonsSortByCountOrAToZAndTintTheActiveOne() {
        MainActivity activity = start();
        Button byCount = activity.findViewById(R.id.btn_sort_count);
        Button byTitle = activity.findViewById(R.id.btn_sort_alphabet);
        int accent = activity.getColor(R.color.accentDarkTheme);

        byCount.performClick();
        // Runs the work posted to the main looper, so the list is re-sorted before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the four server rows change order; the FIXED rows stay first.
        assertEquals(with("Nature", "Cars", "Animals", "Space"), rows());
        // The active sort button takes accentDarkTheme and the other turns white.
        assertEquals(accent, byCount.getCurrentTextColor());
        assertEquals(Color.WHITE, byTitle.getCurrentTextColor());

        byTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(with("Animals", "Cars", "Nature", "Space"), rows());
        assertEquals(accent, byTitle.getCurrentTextColor());
        assertEquals(Color.WHITE, byCount.getCurrentTextColor());
    }

    @Test
    public void refreshMenuDeletesAndReloadsAllButCountMinusOneRows() {
        start();
        // A section with count -1 saved straight to the database survives RefreshMenu. Other rows,
        // including Best and New, are deleted and not restored.
        Section kept = new Section();
        kept.setRzr("kept");
        kept.setTitle("Kept");
        kept.setCount(-1);
        kept.save();

        EventBus.getDefault().post(new RefreshMenu());
        waitFor("the reloaded menu", () -> rows().equals(List.of("Favourites", "Downloaded", "Kept")) && !progress());
        // The reload reads the database only, so the fetch count stays at the first start's one.
        assertEquals(1, fetches());
    }

    @Test
    public void aFailedOrOfflineFetchHidesTheProgress() {
        // With the server down, start() would never see eight rows, so the activity is built by
        // hand here.
        StubApp.server.setDown(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        menu = controller.get().findViewById(R.id.menu_container).findViewById(R.id.recycler_view);
        // The failed fetch is still logged as one request; the menu keeps Favourites and
        // Downloaded and hides the progress.
        waitFor("the failed fetch", () -> fetches() == 1 && !progress() && rows().equals(List.of("Favourites", "Downloaded")));

        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline, so the refresh shows the progress at
        // once and then hides it without a request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EventBus.getDefault().post(new RefreshMenu());
        assertTrue(progress());
        waitFor("the offline refresh", () -> !progress());
        assertEquals(1, fetches());
    }

    @Test
    public void menuIsFetchedAgainOnlyWhenOutdatedOrInAnotherLanguage() {
        start();
        // A second start within the minute reuses the stored menu.
        start();
        assertEquals(1, fetches());

        // An update 61 seconds old counts as outdated, so the next start fetches.
        main().saveLong("menu_last_updated", System.currentTimeMillis() - 61000);
        start();
        waitFor("the outdated menu fetched", () -> fetches() == 2 && !progress());

        // A different stored language forces a fetch, after which FonApplication.Lang is stored
        // again.
        main().saveString("menu_last_lang", "xx");
        start();
        waitFor("the other language's menu fetched", () -> fetches() == 3 && !progress());
        assertEquals(FonApplication.Lang, main().getString("menu_last_lang", null));
    }
}
