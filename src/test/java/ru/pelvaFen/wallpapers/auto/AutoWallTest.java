/*
 * Robolectric tests of automatic wallpaper change. When auto_wall_enabled is set,
 * AutoWall.checkNeedTurnWallpaper and AutowallChangeHelper.onHandleIntent set a wallpaper from a
 * favourite or from a folder. They then store the next change time and schedule a WallTaskService
 * job through the JobManager. The results are read from the WallpaperManager shadow's bitmap,
 * AutoWallpaperHelper.getNextChangeWall and the scheduled requests. setUp enables the feature,
 * cancels all jobs and saves a details row whose interval the tests alter.
 */
package ru.pelvaFen.wallpapers.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import com.activeandroid.query.Select;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;

import javax.imageio.ImageIO;

import ru.pelvaFen.StubApp;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.AutowallChangeHelper;
import ru.pelvaFen.helpers.PathUtils;
import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.wallpapers.auto.entities.AutoWallpaperDetails;

@RunWith(RobolectricTestRunner.class)
public class AutoWallTest {

    private android.app.Application app;
    private PrefHelper main;
    private AutoWallpaperDetails row;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        main = new PrefHelper(app, "main");
        main.saveBoolean("auto_wall_enabled", true);
        JobManager.instance().cancelAll();
        row = new AutoWallpaperDetails();
        // value picks the unit and count multiplies it: 0 with 5 gives 300 s, 1 with 2 gives 7200
        // s, and 2 with 3 gives 259200 s, as intervalComesFromTheRow checks.
        row.value = 1;
        row.count = 2;
        row.save();
    }

    private Bitmap wallpaper() {
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private Set<JobRequest> scheduled() {
        return JobManager.instance().getAllJobRequestsForTag(WallTaskService.TAG);
    }

    private void assertNextChangeIn(long seconds) {
        // The next change time is in seconds; a delta of 5 allows for the time the call takes.
        assertEquals(System.currentTimeMillis() / 1000 + seconds, AutoWallpaperHelper.getNextChangeWall(app), 5);
    }

    private Job.Result runJob(JobRequest request) {
        // Runs the job synchronously and returns its result, without marking it starting first.
        return new JobProxy.Common(app, new JobCat("test"), request.getJobId()).executeJobRequest(request, null);
    }

    /** A folder source of 1-pixel-wide pictures of these heights, modified in that order, named backwards. */
    private void folderSource(int... heights) throws Exception {
        File dir = new File(app.getFilesDir(), "walls");
        dir.mkdirs();
        for (int i = 0; i < heights.length; i++) {
            // Index 0 is z.png, index 1 is y.png, and so on, so name order is the reverse of
            // modification order.
            File file = new File(dir, (char) ('z' - i) + ".png");
            ImageIO.write(new BufferedImage(1, heights[i], BufferedImage.TYPE_INT_RGB), "png", file);
            // Modification times rise by 1,000,000 ms per file.
            file.setLastModified((i + 1) * 1000_000L);
        }
        row.source = 2;
        row.sourceDir = dir.getPath();
        row.save();
    }

    @Test
    public void missingFavouriteIsDownloadedSetAndTheJobScheduled() {
        // currentUser stays null until the install id exists.
        StubApp.waitFor("install id", () -> ImgObj.currentUser() != null);
        ImgObj img = ImgObj.rowOf("a001", ImgObj.currentUser());
        img.setIs_liked(true);
        img.save();

        AutoWall.checkNeedTurnWallpaper(app);

        StubApp.waitFor("wallpaper", () -> wallpaper() != null);
        assertTrue(new File(PathUtils.getDownloadedPath(), "a001.jpg").length() > 0);
        assertTrue(StubApp.server.requests().stream().anyMatch(r -> r.startsWith("/api/download/a001?")));
        // The downloaded favourite's row gets a crop value above 0.
        assertTrue(new Select().from(ImgObj.class).where("sid = ?", "a001").<ImgObj>executeSingle().getCrop() > 0);
        assertNextChangeIn(7200);
        JobRequest request = scheduled().iterator().next();
        // A start delay of 7,200,000 ms is the row's 7200-second interval.
        assertEquals(7200_000, request.getStartMs());

        assertEquals(Job.Result.SUCCESS, runJob(request));
        // Running the job leaves exactly one request, under a new job id.
        assertEquals(1, scheduled().size());
        assertTrue(scheduled().iterator().next().getJobId() != request.getJobId());
    }

    @Test
    public void folderInOrderWrapsAfterTheLastFile() throws Exception {
        main.saveInt("order_wallpapers", 1);
        folderSource(1, 2, 3);
        // A picture's height identifies its file; after the third file the order wraps back to the
        // first.
        for (int height : new int[] {1, 2, 3, 1}) {
            new AutowallChangeHelper().onHandleIntent();
            StubApp.waitFor("height " + height, () -> wallpaper() != null && wallpaper().getHeight() == height);
        }
    }

    @Test
    public void intervalComesFromTheRow() {
        // Each case is the row's value, its count and the expected seconds until the next change.
        int[][] cases = {{0, 5, 300}, {1, 2, 7200}, {2, 3, 259200}};
        for (int[] c : cases) {
            row.value = c[0];
            row.count = c[1];
            row.save();
            new AutowallChangeHelper().onHandleIntent();
            assertNextChangeIn(c[2]);
        }
    }

    @Test
    public void disabledChangesAndSchedulesNothing() throws Exception {
        main.saveBoolean("auto_wall_enabled", false);
        folderSource(1);

        AutoWall.checkNeedTurnWallpaper(app);
        new AutowallChangeHelper().onHandleIntent();
        assertTrue(scheduled().isEmpty());

        // Two requests are scheduled by hand. Running one while disabled leaves none, clears the
        // next change time to 0 and sets no wallpaper.
        for (int i = 0; i < 2; i++) {
            new JobRequest.Builder(WallTaskService.TAG).setExact(60_000).build().schedule();
        }
        assertEquals(Job.Result.SUCCESS, runJob(scheduled().iterator().next()));
        assertTrue(scheduled().isEmpty());
        assertEquals(0, AutoWallpaperHelper.getNextChangeWall(app));
        assertNull(wallpaper());
    }
}
