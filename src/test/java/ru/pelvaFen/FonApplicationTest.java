/*
 * Checks under Robolectric what an application start and a language switch do. A start must save
 * the install id, count the session, register the job creators and open a main screen with a menu
 * and four tabs. changeLang must store a language and apply it. Both tests share the
 * FonApplication that Robolectric makes for each test, and a PrefHelper over its "main"
 * preferences. resetLocale puts the JVM default locale back to US after each test, because
 * changeLang moves that default and the next test would inherit it.
 */
package ru.pelvaFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.pelvaFen.StubApp.waitFor;

import androidx.viewpager.widget.ViewPager;

import com.evernote.android.job.JobManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Locale;

import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.fragments.MenuFragment;
import ru.pelvaFen.wallpapers.auto.WallTaskService;
import ru.pelvaFen.wallpapers.evernote.AutowallSyncJob;
import ru.pelvaFen.wallpapers.evernote.favorite.FavoriteJob;

@RunWith(RobolectricTestRunner.class)
public class FonApplicationTest {

    private final FonApplication app = (FonApplication) RuntimeEnvironment.getApplication();
    private final PrefHelper main = new PrefHelper(app, "main");

    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Reaches the creators JobManager holds through its non-public getJobCreatorHolder and asks
     * them to build a job for tag. This shows what the app registered without scheduling anything.
     * setAccessible lets both reflective calls through whatever access the holder and its class
     * have.
     */
    private Object createJob(String tag) throws Exception {
        Method holder = JobManager.class.getDeclaredMethod("getJobCreatorHolder");
        holder.setAccessible(true);
        Object creators = holder.invoke(JobManager.instance());
        Method create = creators.getClass().getMethod("createJob", String.class);
        create.setAccessible(true);
        return create.invoke(creators, tag);
    }

    @Test
    public void startUpDoesItsWorkAndShowsTheMainScreen() throws Exception {
        // The test polls because the id may appear only after onCreate has returned.
        waitFor("the install id", () -> app.getIdentificator() != null);
        assertEquals(app.getIdentificator(), main.getString("install_id", null));
        // Within this test the app has started once, so the count is 1; the onCreate call further
        // down must raise it to 2.
        assertEquals(1, main.getInt("app_session", 0));
        assertTrue(createJob(FavoriteJob.TAG) instanceof FavoriteJob);
        // WallTaskService.TAG must yield an AutowallSyncJob, so this checks the creator's mapping
        // from tag to class rather than a matching name.
        assertTrue(createJob(WallTaskService.TAG) instanceof AutowallSyncJob);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_container) instanceof MenuFragment);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Random", tabs.getTabAt(3).getText().toString());
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        controller.pause().stop().destroy();

        // a second start counts the session and applies the saved language
        main.saveString("lang", "de");
        // Calling onCreate again on the same application counts as a second start: the saved "de"
        // must reach the static FonApplication.Lang and the resource configuration.
        app.onCreate();
        assertEquals(2, main.getInt("app_session", 0));
        assertEquals("de", FonApplication.Lang);
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void changeLangSavesAndAppliesANewLanguageOnly() {
        // One call changes three places: the saved "lang", the resource configuration and the JVM
        // default locale.
        app.changeLang("fr");
        assertEquals("fr", main.getString("lang", null));
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals("fr", Locale.getDefault().getLanguage());

        // With "kept" saved, neither an empty language nor the already applied "fr" overwrites it.
        // So changeLang writes only a non-empty language that differs from the current one, while
        // the configuration stays "fr".
        main.saveString("lang", "kept");
        app.changeLang("");
        app.changeLang("fr");
        assertEquals("kept", main.getString("lang", null));
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());

        // a rotation brings the system's language back: the chosen one is applied again
        RuntimeEnvironment.setQualifiers("en-land");
        // The rotation resets the configuration to English. onConfigurationChanged brings back
        // "fr" even though the saved value now reads "kept", so the language comes from the app's
        // state and not from the preferences.
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }
}
