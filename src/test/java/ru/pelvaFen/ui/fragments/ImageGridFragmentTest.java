/*
 * Tests the paged image grid of the main screen against the test server. It covers the first
 * page's order and request, a far page landing at its place, a page skipped by a fast scroll,
 * replies that cross or arrive after the grid is gone, the error box and its retries, empty and
 * search results, and opening a preview. Each test builds a MainActivity through start and waits
 * with shown or loaded, which poll until a tab's grid shows a given view or has drawn its first
 * picture. asked checks the server log for an images request holding all the given parameters.
 * freshPicasso clears PicassoHelper's held Picasso before each test.
 */
package ru.pelvaFen.ui.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelvaFen.StartApp.grid;
import static ru.pelvaFen.StartApp.list;
import static ru.pelvaFen.StubApp.server;
import static ru.pelvaFen.StubApp.waitFor;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.PicassoHelper;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.adapters.WeakImagesAdapter;
import ru.pelvaFen.ui.events.ClearData;

@RunWith(RobolectricTestRunner.class)
public class ImageGridFragmentTest {

    private ActivityController<?> main, preview;
    private MainActivity activity;

    /** PicassoHelper is static: an earlier test's Picasso cannot shut down in this app. */
    @Before
    public void freshPicasso() throws Exception {
        Field picasso = PicassoHelper.class.getDeclaredField("mPicasso");
        picasso.setAccessible(true);
        // Sets mPicasso to null on the shared instance, dropping the Picasso an earlier test left
        // behind.
        picasso.set(PicassoHelper.getInstance(), null);
    }

    @After
    public void close() {
        // start always sets main, while preview is set only by the test that opens one.
        if (preview != null) preview.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = (MainActivity) main.get();
    }

    private static WeakImagesAdapter adapter(ImageGridFragment grid) {
        return (WeakImagesAdapter) list(grid).getAdapter();
    }

    /** Tab top's grid once the view id shows in it. */
    private ImageGridFragment shown(int top, int id) {
        // grid returns null until the tab's view exists, and && keeps that null from being used.
        waitFor("tab " + top, () -> grid(activity, top) != null && grid(activity, top).getView().findViewById(id).isShown());
        return grid(activity, top);
    }

    /** Tab top's grid once it shows its pictures. */
    private ImageGridFragment loaded(int top) {
        waitFor("pictures of tab " + top, () -> {
            ImageGridFragment grid = grid(activity, top);
            RecyclerView cells = grid == null ? null : list(grid);
            // All of these must hold (a visible list, loaded items, laid-out rows and a decoded
            // first drawable), so the grid is fully on screen.
            return cells != null && cells.isShown() && adapter(grid).getSize() > 0 && cells.getChildCount() > 0
                    && ((ImageView) cells.getChildAt(0).findViewById(R.id.image)).getDrawable() != null;
        });
        return grid(activity, top);
    }

    private void allTabsHold(int count) {
        for (int top = 0; top < 4; top++) {
            // Each of the four tabs is loaded in turn and must report count items.
            assertEquals(count, adapter(loaded(top)).getItemCount());
        }
    }

    private static boolean asked(String... params) {
        // substring(12) drops "/api/images?", which is 12 characters long. The rest is split at &,
        // so the order of the parameters does not matter.
        return server.requests().stream().anyMatch(r -> r.startsWith("/api/images?")
                && Arrays.asList(r.substring(12).split("&")).containsAll(Arrays.asList(params)));
    }

    private String text(ImageGridFragment grid, int id) {
        return ((TextView) grid.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void tab0ShowsTheServersFirstPageInItsOrder() {
        start();
        RecyclerView cells = list(loaded(0));
        WeakImagesAdapter adapter = (WeakImagesAdapter) cells.getAdapter();
        // The count is the listing's full 260 even though only the first page is loaded.
        assertEquals(260, adapter.getItemCount());
        // The first six cells interleave the n, c, a and s series, so the server's order is kept
        // and not re-sorted.
        String[] first = {"n001", "c001", "a001", "s001", "n002", "c002"};
        for (int i = 0; i < first.length; i++) {
            assertEquals(first[i], adapter.getItem(cells.getChildAdapterPosition(cells.getChildAt(i))).getSid());
        }
        // Tab 0 lays its grid out in three columns.
        assertEquals(3, ((GridLayoutManager) cells.getLayoutManager()).getSpanCount());
        assertTrue(asked("tip=new", "rzr=new", "spn=0"));
        // Each cell's picture is fetched under the path of the current imageQuality.
        assertTrue(server.requests().contains("/" + FonApplication.imageQuality + "/n001.jpg"));
    }

    @Test
    public void aFarPositionLoadsItsPageAtItsPlace() {
        start();
        activity.showGrid(0, "rzr", "nature", null, null, null);
        ImageGridFragment grid = loaded(0);
        assertEquals(110, adapter(grid).getItemCount());
        // Scrolling to 105 loads the page that holds it: spn=100 is page 1's offset, and its 10
        // items land at indexes 100 to 109 rather than being appended anywhere else.
        list(grid).scrollToPosition(105);
        waitFor("page 1", () -> adapter(grid).getSize() == 110);
        assertTrue(asked("tip=rzr", "rzr=nature", "spn=100"));
        assertEquals("n101", adapter(grid).getItem(100).getSid());
        assertEquals("n110", adapter(grid).getItem(109).getSid());

        // a picture chosen from a notice leads the first page only
        ImgObj chosen = new ImgObj();
        chosen.setId("n050");
        // The chosen n050 leads page 0. Loading page 1 still fills indexes 100 to 109 starting at
        // n101, and the loaded size stays 110, so the leading item shifts nothing.
        activity.showGrid(0, "rzr", "nature", null, null, chosen);
        ImageGridFragment led = loaded(0);
        assertEquals("n050", adapter(led).getItem(0).getSid());
        led.loadData(1);
        waitFor("page 1 again", () -> adapter(led).getItem(109) != null);
        assertEquals("n101", adapter(led).getItem(100).getSid());
        assertEquals(110, adapter(led).getSize());
    }

    @Test
    public void aPageSkippedByAFastScrollLoadsWhenShownAgain() {
        start();
        ImageGridFragment grid = loaded(0);
        RecyclerView cells = list(grid);
        // Jumping on to 250 only 100 ms after 150 leaves page 1 empty, while page 2 (items 200 to
        // 259 of 260) loads.
        cells.scrollToPosition(150);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        cells.scrollToPosition(250);
        waitFor("page 2", () -> adapter(grid).getItem(250) != null);
        assertNull(adapter(grid).getItem(150));
        // Showing position 150 again must now load page 1.
        cells.scrollToPosition(150);
        waitFor("page 1", () -> adapter(grid).getItem(150) != null);
    }

    @Test
    public void pagesKeepTheirPlacesWhenRepliesCrossOrComeLate() {
        start();
        ImageGridFragment grid = loaded(0);
        WeakImagesAdapter adapter = adapter(grid);

        // a refresh of page 0 while the next page is prefetched
        adapter.clear();
        grid.loadData(0);
        grid.loadNext(1);
        waitFor("page 0", () -> adapter.getItemCount() > 0);
        assertEquals("n001", adapter.getItem(0).getSid());

        // a warning for a grid that has gone meanwhile
        server.setWarning("Server maintenance tonight");
        // The request count is taken first, so skip(asked) looks only at requests made after this
        // loadData.
        long asked = server.requests().size();
        grid.loadData(0);
        // The grid is removed before its reply arrives, and the waits below let that reply,
        // carrying a warning, be handled after the grid is gone.
        activity.getSupportFragmentManager().beginTransaction().remove(grid).commitNow();
        waitFor("the request", () -> server.requests().stream().skip(asked).anyMatch(r -> r.startsWith("/api/images?")));
        long end = System.currentTimeMillis() + 1000;
        waitFor("its reply", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void serverDownShowsTheErrorBoxThenTryAgainAndTheRetryLoad() {
        server.setDown(true);
        start();
        // With the server down from the start, tab 0 shows the error box with the no-connection
        // text.
        ImageGridFragment grid = shown(0, R.id.error_text);
        assertEquals(activity.getString(R.string.no_connection), text(grid, R.id.error_text));

        server.setDown(false);
        // Removing message 1 from the grid's handler leaves the Try again click as the load under
        // test.
        grid.mHandler.removeMessages(1);
        grid.getView().findViewById(R.id.btn_try_again).performClick();
        loaded(0);
        assertEquals(260, adapter(grid).getItemCount());

        // ClearData empties the grid and reloads; failing, it is retried 5 s later
        server.setDown(true);
        // The uptime taken here lets the test confirm that the reload after ClearData came at
        // least 5 s later. That reload brings one page of 100, while the size drops to 0 straight
        // away.
        long cleared = SystemClock.uptimeMillis();
        EventBus.getDefault().post(new ClearData());
        assertEquals(0, adapter(grid).getSize());
        shown(0, R.id.error_text);
        server.setDown(false);
        loaded(0);
        assertTrue(SystemClock.uptimeMillis() - cleared >= 5000);
        assertEquals(100, adapter(grid).getSize());
    }

    @Test
    public void emptyNotFoundSearchToastColourTitleAndWarning() {
        start();
        server.setWarning("Server maintenance tonight");
        // An unknown section gives an empty result: the empty text shows together with the error
        // box holding the server's warning.
        activity.showGrid(0, "rzr", "no-such-section", null, null, null);
        ImageGridFragment grid = shown(0, R.id.empty);
        assertEquals(activity.getString(R.string.txt_empty), text(grid, R.id.empty));
        assertTrue(grid.getView().findViewById(R.id.box_error).isShown());
        assertEquals("Server maintenance tonight", text(grid, R.id.warning_text));

        // A search fills all four tabs with the 8 matches and shows their count in a toast.
        activity.search("tiger");
        allTabsHold(8);
        assertTrue(asked("tip=sch", "sch=tiger", "spn=0"));
        assertTrue(ShadowToast.showedToast("Found 8 wallpapers"));

        activity.search("zebra");
        // A search with no match shows not_found in the empty view instead of txt_empty.
        assertEquals(activity.getString(R.string.not_found), text(shown(0, R.id.empty), R.id.empty));

        // Colour "red" filters every tab to 9 items and sets the bar's title to "Red".
        activity.showGrid(0, "color", null, null, "red", null);
        allTabsHold(9);
        assertEquals("Red", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aTapOnAPictureOpensItsPreview() {
        start();
        // Position 1 holds c001, following the first page's order.
        list(loaded(0)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), next.getComponent().getClassName());
        preview = Robolectric.buildActivity(PreviewImageActivity.class, next).setup();
        ImageView image = preview.get().findViewById(R.id.preview_image);
        waitFor("the picture", () -> image.getDrawable() != null);
        // The preview fetches the picture under the 450 path, not the grid's imageQuality path.
        assertTrue(server.requests().contains("/450/c001.jpg"));
        TextView info = preview.get().findViewById(R.id.preview_info);
        // The info text begins with the picture's sid.
        assertTrue(info.getText().toString().startsWith("c001"));
    }
}
