/*
 * Hosts the menu fragment in a side pane and a pager whose adapter is replaced each time a section
 * or search is chosen, always with four grid fragments. Tab changes are stored in static fields
 * that other classes can read, and are posted on the EventBus. The activity is registered on the
 * bus only between onStart and onStop, so version events arrive only then. The preview opens by
 * handing the grid's page map over a static field before the preview activity starts.
 */
package ru.pelvaFen.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.net.entities.Section;
import ru.pelvaFen.net.responses.Warning;
import ru.pelvaFen.ui.events.CheckNewVersionMessageEvent;
import ru.pelvaFen.ui.events.TabChangedMessageEvent;
import ru.pelvaFen.ui.events.UpdateMenu;
import ru.pelvaFen.ui.fragments.ImageGridFragment;
import ru.pelvaFen.ui.fragments.LoginFragment;
import ru.pelvaFen.ui.fragments.MenuFragment;
import ru.pelvaFen.ui.interfaces.IImagePreviewListener;
import ru.pelvaFen.ui.interfaces.ILoginListener;
import ru.pelvaFen.ui.interfaces.SectionListener;
import ru.pelvaFen.ui.settings.SettingsHelper;

/**
 * The main screen: the menu of sections in a side pane and, for the chosen section, four grid
 * tabs (0 new, 1 popular, 2 top rated, 3 random). The action bar's search opens the grid's search.
 */
public class MainActivity extends AppCompatActivity implements SectionListener, ILoginListener, IImagePreviewListener {

    /**
     * Static so other classes can reach the ad row; onCreate sets it to this activity's view.
     */
    public static LinearLayout mAdsLayout;
    /** The ad placeholder: no ad SDK is built in. */
    public static View mBannerAdView;
    /**
     * The visible tab index, kept in step with the pager; showGrid opens every new grid on this
     * tab.
     */
    public static int mCurrentTab;
    /**
     * Set to the same value as mCurrentTab everywhere in the code shown here.
     */
    public static int mPos;
    public static Warning mWarning;

    private DrawerLayout mDrawerLayout;
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mPager = findViewById(R.id.pager);
        mAdsLayout = findViewById(R.id.ads_layout);
        mBannerAdView = findViewById(R.id.banner_ad);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mPager);
        // With four tabs, a limit of 3 keeps every other tab alive, so switching tabs never
        // rebuilds a grid.
        mPager.setOffscreenPageLimit(3);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentTab = position;
                mPos = position;
                // Posted on the default bus, so any subscriber registered at that moment learns
                // the new tab.
                EventBus.getDefault().post(new TabChangedMessageEvent(position));
            }
        });
        // The static value would otherwise carry over from an earlier instance; resetting it makes
        // the first grid open on tab 0.
        mCurrentTab = 0;
        mPos = 0;
        // After a recreation the fragment manager restores the menu itself. commitNow makes the
        // fragment findable by TAG at once, as onLoginSuccess needs.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_container, new MenuFragment(), MenuFragment.TAG).commitNow();
        }
        // A tap on the best-week notification brings its picture under "sid": the grid leads with it.
        ImgObj sid = getIntent().getParcelableExtra("sid");
        // The first screen is the new grid with type 3; a passed picture leads tab 0.
        showGrid(3, "new", "new", null, null, sid);
        setActionBarTitle(getString(R.string.menu_new));
        // Runs after the view lookups above, since it uses mAdsLayout.
        showOrHideAdsIfNeed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events are only delivered while the activity is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search runs only on submit; collapsing afterwards closes the search field.
                search(query);
                item.collapseActionView();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling, with no
                // search per keystroke.
                return false;
            }
        });
        return true;
    }

    /** Shows the search grid (tip "sch") for the query. */
    public void search(String query) {
        // Type 0 with tip sch; rzr and color are null and no picture leads.
        showGrid(0, "sch", null, query, null, null);
        setActionBarTitle(query);
    }

    /**
     * Shows the four tabs of one grid. Size, sort and rate are "0", which RequestHelper leaves out.
     */
    public void showGrid(final int type, final String tip, final String rzr, final String sch, final String color, final ImgObj sid) {
        // A new adapter builds four new fragments, so the grid being shown is replaced completely.
        // The position passed to getItem, 0 to 3, goes to the fragment as its tab.
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int top) {
                // Only tab 0 gets the leading picture; the other three tabs are built without it.
                if (top == 0 && sid != null) {
                    return ImageGridFragment.getInstance(type, tip, top, sch, 0, rzr, color, 0, "0", "0", "0", sid);
                }
                return ImageGridFragment.getInstance(type, tip, top, sch, 0, rzr, color, 0, "0", "0", "0");
            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public CharSequence getPageTitle(int top) {
                // The titles are read from grid_tabs by index, so that array needs at least four
                // entries.
                return getResources().getStringArray(R.array.grid_tabs)[top];
            }
        });
        // false skips the scroll animation; the new grid opens on the tab that was showing.
        mPager.setCurrentItem(mCurrentTab, false);
    }

    @Override
    public void sectionSelect(Section section) {
        String tip;
        // Maps the section type to the grid's tip. For example, a server section of type 0 opens
        // tip rzr with its own rzr value.
        switch (section.getType()) {
            case 0:
                tip = "rzr";
                break;
            case 1:
                tip = "fav";
                break;
            case 2:
                tip = "down";
                break;
            case 3:
                tip = "new";
                break;
            case 4:
                tip = "nice";
                break;
            default:
                // premium and PRO: billing is not built in
                return;
        }
        // The default case has already returned, so a type the switch does not know changes
        // neither the grid nor the title.
        showGrid(section.getType(), tip, section.getRzr(), null, null, null);
        setActionBarTitle(section.getTitle());
    }

    /** A menu row was clicked: the pane closes. */
    public void selectMenuItem(View view) {
        // The clicked view is not used; any click closes the pane.
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /** The menu's login box: shows the login screen over the grid. */
    public void openLogin(View view) {
        // The container is made visible first, so the fragment is shown as soon as it is added.
        findViewById(R.id.login_container).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, new LoginFragment()).commitNow();
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onLoginSuccess() {
        // The login fragment is removed and its container hidden, and then the menu redraws its
        // login panel. The menu is found by the tag set in onCreate, and is skipped if it is
        // absent.
        Fragment login = getSupportFragmentManager().findFragmentById(R.id.login_container);
        if (login != null) {
            getSupportFragmentManager().beginTransaction().remove(login).commitNow();
        }
        findViewById(R.id.login_container).setVisibility(View.GONE);
        MenuFragment menu = (MenuFragment) getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG);
        if (menu != null) {
            menu.updateLoginPanel();
        }
    }

    @Override
    public void openPreview(int position, int max, HashMap<Integer, HashMap<Integer, ImgObj>> items) {
        // The map goes over a static field rather than the intent. The preview reads it in
        // onCreate, so it has to be set before startActivity, and both sides share the same map.
        PreviewImageActivity.mItems = items;
        Intent intent = new Intent(this, PreviewImageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("max", max);
        startActivity(intent);
    }

    /**
     * Always true in this activity.
     */
    public boolean isToolbarFullVisible() {
        return true;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /** The ad placeholder shows unless ads are off or paid away. */
    public void showOrHideAdsIfNeed() {
        // The ad row shows only when all four values are 0. For example, AD_SHOW 0, AD_STOP 0, not
        // subscribed and no noads pref gives VISIBLE, while any nonzero value gives GONE.
        boolean show = FonApplication.AD_SHOW == 0 && FonApplication.AD_STOP == 0 && FonApplication.SUBSCRIBED_STATUS == 0
                && new PrefHelper(this, "main").getInt("noads", 0) == 0;
        mAdsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** After a menu fetch: the menu learns whether the server has a newer version. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CheckNewVersionMessageEvent event) {
        int installed;
        try {
            // The installed versionCode is compared with the server's number stored by the menu
            // fetch.
            installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Nothing is posted if the package cannot be found.
            return;
        }
        // For example, a stored 12 against an installed 11 gives true. A missing pref reads 0,
        // which gives false.
        boolean isNew = new PrefHelper(this, "main").getInt("current_version", 0) > installed;
        SettingsHelper.setNewVersion(this, isNew);
        // The flag is saved first and then posted, so the menu and the settings agree.
        EventBus.getDefault().post(new UpdateMenu(isNew));
    }
}
