/*
 * Drives the app's three server-driven notices (best picture of the week, old-user reminder and
 * update prompt) against the test server. It checks what lands in Robolectric's
 * NotificationManager, what is saved in preferences, and the intent a tap would launch. Each test
 * starts from a fresh StubApp whose start already runs an update check, so the tests wait for that
 * check before counting notices. The helpers filter notices by channel, count server requests by
 * substring, and wait for a request plus time for its reply. tearDown closes any activity,
 * restores a static grid flag and clears Picasso's static singleton, shutting down the one built
 * here.
 */
package ru.pelvaFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelvaFen.StubApp.waitFor;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonParser;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.adapters.WeakImagesAdapter;
import ru.pelvaFen.ui.fragments.ImageGridFragment;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.wallpapers.JobsId;
import ru.pelvaFen.wallpapers.bestweek.BestWeekWallController;
import ru.pelvaFen.wallpapers.old.OldUsersHelper;
import ru.pelvaFen.wallpapers.update.UpdateHelper;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final FonApplication app = (FonApplication) RuntimeEnvironment.getApplication();
    private final PrefHelper main = new PrefHelper(app, "main");
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ActivityController<MainActivity> controller;
    private Picasso picasso;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // This static flag outlives the test, so it is put back to true for the next test.
        ImageGridFragment.isBestWallpaper = true;
        // Clearing the singleton lets the next test's start build its own Picasso instead of
        // reusing the one shut down below.
        singleton(null);
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    /** Picasso's singleton may already exist (the start's best-week check makes one), so it is set directly. */
    private static void singleton(Picasso p) throws Exception {
        Field f = Picasso.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, p);
    }

    private static String bestSid() throws IOException {
        // Reads the id the server currently serves from /api/best, found at id.id in its JSON
        // reply, to compare with what the app saved.
        String json = new String(new URL(StubApp.server.url() + "/api/best").openStream().readAllBytes());
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("id").get("id").getAsString();
    }

    private List<Notification> on(String channel) {
        // Counting only one channel keeps the start's update notice out of counts for other
        // channels.
        return shadowOf(nm).getAllNotifications().stream().filter(n -> channel.equals(n.getChannelId())).collect(Collectors.toList());
    }

    private Notification only(String channel) {
        // Asserts exactly one notice on the channel before returning it; each call to on reads the
        // current notices again.
        assertEquals(1, on(channel).size());
        return on(channel).get(0);
    }

    private static Intent tapped(Notification n) {
        // The last saved intent of the content PendingIntent is the one that ends up on top when
        // the notice is tapped.
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    private static long asked(String part) {
        // Counts every request the server has logged that contains part, across the whole test,
        // including the start's requests.
        return StubApp.server.requests().stream().filter(r -> r.contains(part)).count();
    }

    /** Waits until the server has had more than n requests holding part, then a second for the reply. */
    private static void served(String part, long n) {
        waitFor(part, () -> asked(part) > n);
        // The extra second gives the background thread time to act on the reply, so a test can
        // then assert that nothing was posted.
        long end = System.currentTimeMillis() + 1000;
        waitFor("the reply", () -> System.currentTimeMillis() > end);
    }

    /** The start's update check posts a notice under the id the old-users notice uses too. */
    private void waitForTheStartsUpdate() {
        waitFor("the start's update notice", () -> main.getInt("last_version", -1) == 320);
    }

    @Test
    public void bestWeekAlarmSavesAndNotifiesTheNewPictureWhoseTapLeadsTheGrid() throws Exception {
        // This downloader fetches each picture path from the test server, whatever host the app
        // asked for, so the notice's large picture comes from there.
        picasso = new Picasso.Builder(app).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                return new Response(new URL(StubApp.server.url() + uri.getPath()).openStream(), false);
            }

            @Override
            public void shutdown() {
            }
        }).build();
        // Installed as the singleton so that app code using Picasso's singleton goes through this
        // downloader.
        singleton(picasso);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the soonest scheduled alarm without waiting for its time; the test then expects
        // the best-week notice to follow from it.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        // The notice and the saved id are awaited together, since either one may appear first.
        waitFor("the best-week notice", () -> shadowOf(nm).getNotification(BestWeekWallController.NOTIFICATION_ID) != null
                && main.getString("best_week_last_id", null) != null);

        String sid = bestSid();
        assertEquals(sid, main.getString("best_week_last_id", null));
        // The picture is stored as <sid>.jpg in the best-week folder and must not be empty.
        assertTrue(new File(PathHelper.getBestWeekImageDir(app), sid + ".jpg").length() > 0);
        Notification n = only(JobsId.BEST_WEEK_WALL_CHANNEL_ID);
        assertEquals(app.getString(R.string.title_best_picture_of_week), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Either extra counts as the picture, so the check holds whichever way the notice carries
        // it.
        assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE) || n.extras.containsKey(Notification.EXTRA_PICTURE_ICON));

        // The main screen is built from the notice's tap intent, the way a tap would open it.
        controller = Robolectric.buildActivity(MainActivity.class, tapped(n)).setup();
        MainActivity activity = controller.get();
        waitFor("the preview", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens at position 0, and tab 0's grid has the notice's picture first.
        assertEquals(0, preview.getIntExtra("position", -1));
        assertEquals(sid, ((WeakImagesAdapter) StartApp.list(StartApp.grid(activity, 0)).getAdapter()).getItem(0).getSid());
    }

    @Test
    public void bestWeekPostsNothingForTheSameIdOrWhenDisabled() throws Exception {
        // on the main thread a download would throw: nothing here may get that far
        main.saveString("best_week_last_id", bestSid());
        new BestWeekWallController(app).execute();
        main.saveString("best_week_last_id", null);
        // With the id cleared, only the disabled setting stops the post, and the id stays null, so
        // disabling also stops the save.
        main.saveBoolean("best_week_enabled", false);
        new BestWeekWallController(app).execute();
        assertNull(main.getString("best_week_last_id", null));
        assertTrue(on(JobsId.BEST_WEEK_WALL_CHANNEL_ID).isEmpty());
    }

    @Test
    public void oldUserIsRemindedAtMostOnceADay() {
        // The start's update notice and install id must settle first, or they would mix with what
        // this test counts.
        waitForTheStartsUpdate();
        waitFor("the install id", () -> app.getIdentificator() != null);
        // Removes the start's update notice, which shares its id with the old-users notice.
        nm.cancelAll();
        app.setIdentificator("new-install-1");
        new OldUsersHelper(app).start();
        // For "new-install-1" the reply leads to no notice and no saved date.
        served("user=new-install-1", 0);
        assertNull(main.getString("oldUsersDate", null));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // Sound off and vibration on must carry over to the channel the notice creates: no sound,
        // vibration true.
        SettingsHelper.saveSoundNote(app, false);
        SettingsHelper.saveVibroNote(app, true);
        app.setIdentificator("old-install-1");
        new OldUsersHelper(app).start();
        waitFor("the old-users notice", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = only(JobsId.OLD_APP_CHANNEL_ID);
        assertEquals(app.getString(R.string.new_wallpapers_in_application), n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // The reminder's date is saved as today's dd-MM-yyyy in the default locale.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), main.getString("oldUsersDate", null));
        assertNull(nm.getNotificationChannel(JobsId.OLD_APP_CHANNEL_ID).getSound());
        assertTrue(nm.getNotificationChannel(JobsId.OLD_APP_CHANNEL_ID).shouldVibrate());

        // A third start on the same day makes no request at all, so the count stays at the single
        // one from the reminder: the saved date stops the check before the network.
        new OldUsersHelper(app).start();
        served("user=old-install-1", 0);
        assertEquals(1, asked("user=old-install-1"));
    }

    @Test
    public void updateNoticeOpensTheServersPackageOncePerVersion() {
        waitForTheStartsUpdate();
        // Checks the start's own update notice: its sub text, and a tap that views the package
        // named in the market URI.
        Notification n = only(JobsId.UPDATE_APP_CHANNEL_ID);
        assertEquals(app.getString(R.string.please_update_the_application), n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(Intent.ACTION_VIEW, tapped(n).getAction());
        assertEquals("market://details?id=oled.pelvaFen", tapped(n).getDataString());

        nm.cancelAll();
        // A repeat check for the same version posts nothing. served waits for a second /api/update
        // request, the start's request being the first.
        new UpdateHelper(app).start();
        served("/api/update", 1);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
