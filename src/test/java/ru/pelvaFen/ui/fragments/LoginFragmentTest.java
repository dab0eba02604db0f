/*
 * Robolectric tests of the login screen that opens from MainActivity's drawer. They cover field
 * checks while typing, a successful login that re-keys the install's liked row to the account and
 * syncs favourites through a FavoriteJob, refusal and failure toasts, and a reply that arrives
 * after the screen is gone. Each test builds the activity only after queued start-up work has
 * drained, then opens the login fragment and drives it through type and login. The shared
 * StubApp.server answers the HTTP calls, and waitFor polls until asynchronous results land in the
 * application's stored auth and database rows.
 */
package ru.pelvaFen.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.pelvaFen.StubApp.server;
import static ru.pelvaFen.StubApp.waitFor;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.android.material.textfield.TextInputLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.wallpapers.evernote.favorite.FavoriteJob;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * The Robolectric application, cast to FonApplication so the test can read its install id;
     * User.getAuth reads the stored token through this same instance.
     */
    private final FonApplication app = (FonApplication) RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // the start-up AsyncTask (install id, User.init) has finished
        FutureTask<Void> barrier = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so once this empty task
        // has run, every task queued before it has finished; get gives up with a TimeoutException
        // after 15 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(barrier);
        barrier.get(15, TimeUnit.SECONDS);
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist before they are looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Opens the login fragment into login_container; type and login then work on its fields.
        activity.findViewById(R.id.box_login).performClick();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Sets the text and returns the error that the matching TextInputLayout shows right
     * afterwards, or null. The test therefore sees an error only if the check runs as the text
     * changes.
     */
    private String type(int field, String text) {
        EditText et = activity.findViewById(field);
        et.setText(text);
        CharSequence error = ((TextInputLayout) activity.findViewById(
                field == R.id.et_email ? R.id.et_email_input_layout : R.id.et_pass_input_layout)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * The reply comes back asynchronously, so callers follow this with waitFor.
     */
    private void login(String email, String pass) {
        type(R.id.et_email, email);
        type(R.id.et_pass, pass);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void knownUserLogsInAndFavouritesSync() throws Exception {
        // Before login, rows are keyed by the install id; a001 is liked under it.
        String installId = app.getIdentificator();
        ImgObj liked = ImgObj.rowOf("a001", installId);
        liked.setIs_liked(true);
        liked.save();

        login("anna@example.com", "secret1");
        // A non-empty auth means the server accepted and the token was stored.
        waitFor("the login", () -> !User.getAuth(app).isEmpty());
        assertEquals(server.tokenOf("anna@example.com"), User.getAuth(app));
        // The same row id under the email shows the liked row was re-keyed to the account rather
        // than copied.
        assertEquals(liked.getId(), ImgObj.rowOf("a001", "anna@example.com").getId());
        // The login fragment is removed, and the drawer swaps box_login for box_logout.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.login_container));
        assertEquals(View.GONE, activity.findViewById(R.id.box_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.box_logout).getVisibility());

        // the scheduled FavoriteJob, run the way the platform services run a pending request
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(FavoriteJob.TAG).iterator().next();
        // Common is built for the request's job id. It looks up the pending request, marks it
        // starting and then runs the job synchronously, returning its result.
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), request.getJobId());
        JobRequest pending = common.getPendingRequest(true, true);
        common.markStarting(pending);
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(pending, null));

        Set<String> sids = new HashSet<>();
        for (ImgObj img : ImgObj.getFavoritesImages()) {
            sids.add(img.getSid());
        }
        // After sync, the favourites are the three the server held for the account plus the
        // locally liked a001. The next line checks that a001 was also uploaded.
        assertEquals(Set.of("n001", "c002", "s003", "a001"), sids);
        assertTrue(server.favoritesOf("anna@example.com").contains("a001"));
    }

    @Test
    public void refusalsShowTheirMessage() {
        login("bob@example.com", "wrongpass");
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // The server's refusal text is shown as the toast unchanged.
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());

        server.setDown(true);
        // The fields still hold bob's email and password, so only the button is pressed again.
        activity.findViewById(R.id.btn_login).performClick();
        String error = activity.getString(R.string.general_error);
        waitFor("the failure", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A failed request stores no token and leaves the login fragment open.
        assertEquals("", User.getAuth(app));
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.login_container));
    }

    @Test
    public void anEmptyReplyAfterTheLoginScreenWentIsDropped() throws Exception {
        // Port 0 picks a free loopback port. Every reply is a 200 with no body (length -1), and
        // answered flags that one was sent.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicBoolean answered = new AtomicBoolean();
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            answered.set(true);
        });
        empty.start();
        try {
            HttpHelper.setBaseUrl("http://127.0.0.1:" + empty.getAddress().getPort());
            login("anna@example.com", "secret1");
            // The fragment is removed synchronously right after the request goes out, so the reply
            // reaches a screen that is already gone.
            activity.getSupportFragmentManager().beginTransaction()
                    .remove(activity.getSupportFragmentManager().findFragmentById(R.id.login_container)).commitNow();
            waitFor("the reply", answered::get);
            // One more second gives a late callback time to run; the auth must still be empty
            // afterwards.
            long end = System.currentTimeMillis() + 1000;
            waitFor("its callback", () -> System.currentTimeMillis() > end);
            assertEquals("", User.getAuth(app));
        } finally {
            // A delay of 0 stops the server at once, even when an assertion failed.
            empty.stop(0);
        }
    }

    @Test
    public void fieldsCheckWhileTyping() {
        // Typing one character first makes the clearing below an edit, which raises the
        // empty-email error.
        type(R.id.et_email, "a");
        assertEquals(activity.getString(R.string.error_empty_email), type(R.id.et_email, ""));
        // An address without a dot in its domain is reported as invalid.
        assertEquals(activity.getString(R.string.error_invalid_email), type(R.id.et_email, "anna@example"));
        assertNull(type(R.id.et_email, "anna@example.com"));
        type(R.id.et_pass, "a");
        assertEquals(activity.getString(R.string.error_empty_pass), type(R.id.et_pass, ""));
        // Three characters are too short; four pass.
        assertEquals(activity.getString(R.string.error_pass_length_between), type(R.id.et_pass, "abc"));
        assertNull(type(R.id.et_pass, "abcd"));
        // All 30 characters are typed, but only 20 are kept, so the field caps its length at 20.
        type(R.id.et_pass, "123456789012345678901234567890");
        assertEquals(20, ((EditText) activity.findViewById(R.id.et_pass)).getText().length());
    }
}
