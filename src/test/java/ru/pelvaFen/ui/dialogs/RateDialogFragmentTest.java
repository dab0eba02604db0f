/*
 * Drives the rate dialog of the main grid's first cell against the test server. A rating sends a
 * vote, stores it in the local ImgObj table and closes the dialog. A recreated activity restores
 * the dialog, and a server failure shows an error toast and puts back the dialog's earlier title
 * and rating. openDialog builds the activity once per test and remembers the cells and the first
 * sid, which vote uses to ask the server what it recorded for this install. close destroys the
 * activity without a null check, so every test must call openDialog.
 */
package ru.pelvaFen.ui.dialogs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelvaFen.StartApp.grid;
import static ru.pelvaFen.StartApp.list;
import static ru.pelvaFen.StartApp.texts;
import static ru.pelvaFen.StubApp.server;
import static ru.pelvaFen.StubApp.waitFor;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.adapters.WeakImagesAdapter;
import ru.pelvaFen.wallpapers.auto.entities.BestImg;

@RunWith(RobolectricTestRunner.class)
public class RateDialogFragmentTest {

    private ActivityController<MainActivity> controller;
    private RecyclerView cells;
    private String sid;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Clicks the rate control of the first cell of the main screen's grid; the dialog it opens. */
    private RateDialogFragment openDialog() {
        // The activity is built only on the first call; later calls in the same test reuse it and
        // just click again.
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity a = controller.get();
            // The install id is awaited as well, since votes are recorded under it.
            waitFor("the grid", () -> grid(a, 0) != null && list(grid(a, 0)).getChildCount() > 0
                    && FonApplication.getInstance().getIdentificator() != null);
            cells = list(grid(a, 0));
            sid = ((WeakImagesAdapter) cells.getAdapter()).getItem(0).getSid();
        }
        cells.getChildAt(0).findViewById(R.id.rate_control).performClick();
        // Idling runs the click's fragment transaction, so the dialog can then be found by its
        // tag.
        shadowOf(getMainLooper()).idle();
        return dialog();
    }

    private RateDialogFragment dialog() {
        return (RateDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static void rate(RateDialogFragment d, int stars) {
        d.mRatingBar.setRating(stars);
        // The listener is called directly with fromUser set to true, the form a touch produces.
        d.mRatingBar.getOnRatingBarChangeListener().onRatingChanged(d.mRatingBar, stars, true);
    }

    private static String title(RateDialogFragment d) {
        return d.mTitle.getText().toString();
    }

    private Integer vote() {
        // Null means the server recorded no vote for this install and picture.
        return server.voteOf(FonApplication.getInstance().getIdentificator(), sid);
    }

    @Test
    public void ratingACellSendsTheVoteStoresItAndCloses() throws Exception {
        RateDialogFragment d = openDialog();
        assertEquals(d.getString(R.string.rate_picture), title(d));
        rate(d, 4);
        // The bar is disabled as soon as the rating is sent, before any reply arrives.
        assertFalse(d.mRatingBar.isEnabled());
        waitFor("the dialog to close", () -> dialog() == null);

        assertEquals(Integer.valueOf(4), vote());
        // A second, identical rate request returns the server's current top value for comparison;
        // this relies on a repeated vote leaving that value unchanged.
        String again = server.url() + "/api/rate?id=" + sid + "&rating=4&user=" + FonApplication.getInstance().getIdentificator();
        double top = new Gson().fromJson(new InputStreamReader(new URL(again).openStream()), BestImg.class).getTop();
        ImgObj row = new Select().from(ImgObj.class).where("sid = ?", sid).executeSingle();
        assertEquals(4, row.getVote());
        // Compared within 1e-9 because top is a double.
        assertEquals(top, row.getTop(), 1e-9);
        shadowOf(getMainLooper()).idle();
        // After the looper runs, the cell's rate control shows a star followed by the vote.
        assertEquals("\u2605 4", texts(cells, R.id.rate_control).get(0));
    }

    @Test
    public void aDialogRestoredWithoutItsGridTakesAnotherVote() {
        openDialog();
        // After recreate the restored dialog is looked up again by its tag; the one openDialog
        // returned is no longer used.
        controller.recreate();
        RateDialogFragment d = dialog();
        rate(d, 2);
        waitFor("the vote", () -> Integer.valueOf(2).equals(vote()));
        // The vote reaches the server, yet the dialog enables its bar again and is still open with
        // the default title three seconds later, instead of closing as in the first test.
        waitFor("the bar again", () -> d.mRatingBar.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(d.getString(R.string.rate_picture), title(d));
        assertEquals(d, dialog());
    }

    @Test
    public void aFailureShowsAnErrorAndRestoresTheDialog() {
        RateDialogFragment d = openDialog();
        // With the server down, neither the server nor the local ImgObj table may hold a vote
        // afterwards.
        server.setDown(true);
        rate(d, 3);
        waitFor("the error", () -> d.getString(R.string.general_error).equals(ShadowToast.getTextOfLatestToast()));
        // Three seconds of looper time covers any delayed restore of the title and the bar.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(d.getString(R.string.rate_picture), title(d));
        assertTrue(d.mRatingBar.isEnabled());
        assertEquals(d, dialog());
        assertNull(vote());
        assertNull(new Select().from(ImgObj.class).where("sid = ?", sid).executeSingle());
    }

    @Test
    public void aRatedPictureOpensInEditModeAndAFailureRestoresItsVote() {
        // The first dialog is dismissed and the item is given vote 2 locally, so the next opening
        // sees a picture that is already rated.
        openDialog().dismiss();
        ((WeakImagesAdapter) cells.getAdapter()).getItem(0).setVote(2);
        RateDialogFragment d = openDialog();
        assertEquals(d.getString(R.string.change_rate), title(d));
        assertEquals(2f, d.mRatingBar.getRating(), 0f);
        server.setDown(true);
        rate(d, 5);
        waitFor("the error", () -> d.getString(R.string.general_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the title and rating return to the earlier 2, not the 5 that was just
        // chosen.
        assertEquals(d.getString(R.string.change_rate), title(d));
        assertEquals(2f, d.mRatingBar.getRating(), 0f);
        assertNull(vote());
    }
}
