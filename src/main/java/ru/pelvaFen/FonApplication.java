/*
 * Sets up process-wide state once when the app process starts: it initializes the ActiveAndroid
 * database and the android-job JobManager, installs a crash hook, counts sessions in the "main"
 * preferences, starts the wallpaper helpers and applies the saved or system language. Most results
 * are kept in public static fields that other code reads, so they hold their defaults until
 * onCreate has run. The install id, the user and the cached like and loaded-image data are filled
 * in by a background AsyncTask, so getIdentificator and getCurrentUser return null until that task
 * finishes. The chosen Locale is kept in an instance field so that configuration changes apply it
 * again.
 */
package ru.pelvaFen;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.util.Log;
import com.evernote.android.job.JobManager;

import java.util.Locale;
import java.util.Timer;

import ru.pelvaFen.db.LikeHelper;
import ru.pelvaFen.db.LoadedImgHelper;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.LangHelper;
import ru.pelvaFen.helpers.PathUtils;
import ru.pelvaFen.helpers.RateAppHelper;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.net.responses.Rezerv;
import ru.pelvaFen.ui.helpers.AdsHelper;
import ru.pelvaFen.ui.helpers.SubsHelper;
import ru.pelvaFen.ui.settings.DomainHelper;
import ru.pelvaFen.utils.App;
import ru.pelvaFen.wallpapers.auto.AutoWall;
import ru.pelvaFen.wallpapers.best.BestWallpaperAlarmReceiver;
import ru.pelvaFen.wallpapers.best.BestWallpaperHelper;
import ru.pelvaFen.wallpapers.bestmonth.BestWallpaperMonthHelper;
import ru.pelvaFen.wallpapers.bestweek.BestWallpaperWeekHelper;
import ru.pelvaFen.wallpapers.evernote.AutowallJobCreator;
import ru.pelvaFen.wallpapers.evernote.favorite.FavoriteJobCreator;
import ru.pelvaFen.wallpapers.newapp.NewAppHelper;
import ru.pelvaFen.wallpapers.old.OldUsersHelper;
import ru.pelvaFen.wallpapers.update.UpdateHelper;

public class FonApplication extends MultiDexApplication {

    public static final String LANG_RU = "ru";
    public static final String LANG_UA = "uk";
    public static final String LANG_EN = "en";
    public static final String LANG_DE = "de";
    public static final String LANG_IT = "it";
    public static final String LANG_ES = "es";
    public static final String LANG_FR = "fr";
    public static final String LANG_PL = "pl";
    public static final String LANG_ZH = "zh";
    public static final String LANG_PT = "pt";
    public static final String LANG_TR = "tr";

    public static boolean mIsTrackLog;
    public static boolean mIsTablet = false;
    /**
     * Number of launches including this one. It is read from "app_session" and incremented in
     * onCreate, and is 0 before onCreate runs.
     */
    public static int mCountSessionApp;
    public static boolean FirstStart;
    public static String sPathFolder;

    public static String mVersion;
    /**
     * Holds "en" until onCreate replaces it with the code returned by LangHelper.getLang.
     */
    public static String Lang = "en";
    /**
     * onCreate takes the default Locale's language before changeLang runs and passes it to
     * LangHelper as the fallback; onConfigurationChanged later overwrites it with whatever the
     * default is at that moment.
     */
    public static String mLangDef;

    public DomainHelper mDomain;
    public static boolean SHOW_ADS = false;
    public static boolean mNeedRate;

    public static final String pHTTPS = "https";
    public static int AD_SHOW;
    public static int AD_STOP;
    public static Rezerv mReserv;
    public static int SUBSCRIBED_STATUS;
    public static long TIME_APP_RUNNING;
    /**
     * Null until changeLang applies a language on an SDK newer than JELLY_BEAN; while it is null,
     * onConfigurationChanged leaves the incoming configuration untouched.
     */
    private Locale locale = null;
    public static Timer timerPreviewYandexBanner;

    /**
     * Assigned in onCreate, so getInstance returns null before that point.
     */
    private static FonApplication application;
    public String identificator;
    public static String BANNER_CODE_LIST_ADS_ID;
    public static String BANNER_CODE_PREVIEW_ADS_ID;
    private Point displaySize;
    private static int resolutionId;

    BestWallpaperHelper mBestWallpaperHelper;
    BestWallpaperWeekHelper mBestWallpaperWeekHelper;
    BestWallpaperMonthHelper mBestWallpaperMonthHelper;
    UpdateHelper mUpdateHelper;
    NewAppHelper mNewAppHelper;
    OldUsersHelper mOldUsersHelper;
    public static int imageQuality;

    public static FonApplication getInstance(){
        return application;
    }

    public static int getResolutionId() {
        return resolutionId;
    }

    public static void setResolutionId(int resolutionId) {
        FonApplication.resolutionId = resolutionId;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("Lang", "onConfigurationChanged locale " + locale);
        // Если локаль была выбрана, то передать ее параметры в newConfig.
        if(locale != null) {
            mLangDef = Locale.getDefault().getLanguage();
            Locale.setDefault(locale);
            // A copy of newConfig is edited rather than newConfig itself, and the copy is written
            // into the base context's resources together with the current display metrics.
            Configuration config = new Configuration(newConfig);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    static {
       // Runs once when the class loads, before any instance exists, and turns on AppCompat's
       // loading of vector drawables from resources.
       AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Nothing happens for an empty code or for a code equal to the current configuration language.
     * For example, with configuration "en" and lang "de", "de" is saved under "lang" in the "main"
     * preferences and becomes both the default Locale and the resources locale. The preference is
     * saved on every SDK, but the locale is applied only above JELLY_BEAN.
     */
    public void changeLang(String lang){
        //Try to change language
        final Configuration configuration = getBaseContext().getResources().getConfiguration();
        if(!"".equals(lang) && !configuration.locale.getLanguage().equals(lang)){
            new PrefHelper(this,"main").saveString("lang",lang);
            Log.v("Lang","Need change lang new LOCAL"+lang);
            final Locale locale = new Locale(lang);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                Locale.setDefault(locale);
                // Kept so that onConfigurationChanged applies it again.
                this.locale = locale;
                final Resources resources = getResources();
                final Configuration conf = resources.getConfiguration();
                createConfigurationContext(conf);
                conf.setLocale(locale);
                // updateConfiguration changes the shared Resources object, so strings read after
                // this call come in the new language.
                resources.updateConfiguration(conf, resources.getDisplayMetrics());
            }
        }
    }

    public Point getDisplaySize() {
        return displaySize;
    }

    public String getIdentificator(){
        return identificator;
    }

    private User mUser;

    public User getCurrentUser() {
        return mUser;
    }

    //Обработчик ошибок
    //Как только поймали новый Crash
    private static final Thread.UncaughtExceptionHandler mCaughtExceptionHandler =
            new Thread.UncaughtExceptionHandler() {
                // Marks the crash through RateAppHelper.setWasError, then passes the same thread
                // and throwable to the handler that was the default before onCreate replaced it,
                // so the platform's usual crash handling still runs.
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    RateAppHelper.setWasError();
                    mDefaultUEH.uncaughtException(thread,ex); //передаем дальше стандартному обработчику
                }
            };

    @Override
    public void onCreate(){
        super.onCreate();

        ActiveAndroid.initialize(this);
        // JobManager.create returns the shared manager, so both creators are registered on the
        // same instance before any helper starts.
        JobManager.create(this).addJobCreator(new AutowallJobCreator());
        JobManager.create(this).addJobCreator(new FavoriteJobCreator());

        RateAppHelper.logEvent(3);

        // Forces the day theme no matter what the system night setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        //При запуске свяжем наш Handler с Ошибкой
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default was captured on the line above, before this replacement;
        // mCaughtExceptionHandler forwards to it.
        Thread.setDefaultUncaughtExceptionHandler(mCaughtExceptionHandler);//Назначаем его в качестве стандартного

        // If the package lookup fails, mVersion stays null and startup carries on.
        try {
            mVersion = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Set after the version lookup but before the subscription check and the helpers, so code
        // reached from the steps below can already use getInstance.
        application = this;
        // A pro build sets SUBSCRIBED_STATUS to 1 directly; any other build leaves the status to
        // SubsHelper.fetchSubscritionPro.
        if (ConfigHelper.isProVersion()){
            SUBSCRIBED_STATUS = 1;
        }else{
            SubsHelper.fetchSubscritionPro();
        }

        mIsTrackLog = SettingsPref.isTrackLog(this);

        sPathFolder = PathUtils.getDownloadedPath();

        mDomain = new DomainHelper();
        mDomain.fetch(getApplicationContext());

        // Session counting: a stored 4 becomes 5, which is written back and also kept in
        // mCountSessionApp.
        PrefHelper prefHelper = new PrefHelper(this,"main");
        mCountSessionApp = prefHelper.getInt("app_session",0);
        mCountSessionApp = mCountSessionApp +1;
        prefHelper.saveInt("app_session",mCountSessionApp);
        // The running time is only read here and is not updated by this class.
        TIME_APP_RUNNING = prefHelper.getLong("app_time_running",0);
        AdsHelper.fetchAdsId();

        // Taken before changeLang changes the default Locale, so it holds the system language.
        mLangDef = Locale.getDefault().getLanguage();

        // Each wallpaper helper is created, kept in a field and started once per process.
        mBestWallpaperHelper = new BestWallpaperHelper(this);
        mBestWallpaperHelper.start();

        mBestWallpaperWeekHelper = new BestWallpaperWeekHelper(this);
        mBestWallpaperWeekHelper.start();

        mBestWallpaperMonthHelper = new BestWallpaperMonthHelper(this);
        mBestWallpaperMonthHelper.start();

        mUpdateHelper = new UpdateHelper(this);
        mUpdateHelper.start();

        mNewAppHelper = new NewAppHelper(this);
        mNewAppHelper.start();

        mOldUsersHelper = new OldUsersHelper(this);
        mOldUsersHelper.start();

        AutoWall.checkNeedTurnWallpaper(this);
        // Lang gets the resolved code; changeLang saves and applies it only when it differs from
        // the current configuration language.
        Lang = LangHelper.getLang(this,mLangDef);
        changeLang(Lang);

        // Runs off the main thread, and the fields it sets (identificator, mUser) stay null to
        // callers until it completes.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                PrefHelper pref = new PrefHelper(FonApplication.this,"main");
                identificator = pref.getString("install_id",null);
                // On a first run or after preferences are cleared, a new id comes from
                // RequestHelper and is saved, and the best-of-week alarm is set only when that
                // helper reports it is enabled.
                if (TextUtils.isEmpty(identificator)){
                    identificator = RequestHelper.getIdentificator(FonApplication.this);
                    App.saveInstallId(getApplicationContext(),identificator);
                    BestWallpaperWeekHelper wallpaperWeekHelper = new BestWallpaperWeekHelper(FonApplication.this);
                    if (wallpaperWeekHelper.isEnabled(FonApplication.this)) {
                        new BestWallpaperAlarmReceiver().setAlarm(FonApplication.this);
                    }
                }else{
                    // When an id already exists, the session count incremented earlier in onCreate
                    // is written again.
                    pref.saveInt("app_session",mCountSessionApp);
                }
                // The user and the like and loaded-image data are loaded on every launch, after
                // the install id is settled.
                mUser = User.init(FonApplication.this);
                LikeHelper.load(FonApplication.this);
                LoadedImgHelper.load(FonApplication.this);
                return null;
            }
        }.execute();

    }

    public void setDisplaySize(Point displaySize) {
        this.displaySize = displaySize;
    }

    public void setIdentificator(String identificator) {
        this.identificator = identificator;
    }

    public void setUser(User user) {
        mUser = user;
    }

    private static Thread.UncaughtExceptionHandler mDefaultUEH;
}
