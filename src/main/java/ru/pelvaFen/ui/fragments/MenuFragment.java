/*
 * Builds the side menu of sections, serving a cached copy from the ActiveAndroid Section table and
 * refreshing it from the server. load() reads every Section row on a background thread, then on
 * the main thread rebuilds the adapter: locally made PRO, premium, favorite and downloaded rows
 * come first, and the cached rows follow. An empty table, or a cache that updateMenu() finds
 * stale, leads to updateSections(), which rewrites the table from the response, stores config and
 * prefs, and calls load() again. Sort buttons, swipe-to-refresh, a badge broadcast receiver and
 * EventBus events trigger full or partial refreshes. onCreateView must run first, because these
 * paths use the views, mAdapter and prefHelper it creates.
 */
package ru.pelvaFen.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.RateAppHelper;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.Section;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.net.responses.SectionRes;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.adapters.SectionAdapter;
import ru.pelvaFen.ui.events.CheckNewVersionMessageEvent;
import ru.pelvaFen.ui.events.RefreshMenu;
import ru.pelvaFen.ui.events.UpdateMenu;
import ru.pelvaFen.ui.helpers.AdsHelper;
import ru.pelvaFen.ui.interfaces.SectionListener;
import ru.pelvaFen.ui.utils.DrawableUtils;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.ui.utils.ResourceUtils;

/**
 * Implements SectionListener only to pass selections on to the host, which onAttach stores in
 * mSectionListener.
 */
public class MenuFragment extends Fragment implements SectionListener {

    public static final String TAG = "MenuFragment";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView.
     */
    public static final String STATE_ACTIVE_SORT_BTN = "state_active_sort_btn";
    public static final String STATE_POSITION_MENU = "state_position_menu";
    /**
     * Actions handled by mUpdatedFavoriteBadgeReceiver: the favorite action goes to
     * refreshFavorite() and the downloading action to refreshDownloaded().
     */
    public static final String ACTION_UPDATED_FAVORITE_BADGE = "ru.pelvaFen.ACTION.UPDATED_FAVORITE_BADGE";
    public static final String ACTION_UPDATED_DOWNLOADING_BADGE = "ru.pelvaFen.ACTION.UPDATED_DOWNLOADING_BADGE";

    Toolbar mToolbar;

    /**
     * Static, so every instance shares it, and it points at the list of whichever instance ran
     * onCreateView most recently.
     */
    public static RecyclerView mRecyclerView;
    SectionAdapter mAdapter;

    LinearLayout mBoxLogin;
    LinearLayout mBoxLogout;

    Button mBtnSortCount;
    Button mBtnSortAlphabet;

    ProgressBar mProgressBar;
    RelativeLayout mRlProgressBar;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the view id of the active sort button, which sortMenu() and updateSortBtns() compare
     * against the two button ids.
     */
    int currentSort;
    /**
     * Adapter index of the selected row. It starts at 4, onCreateView may change it to 3 or to a
     * restored value, and a server response may set it to 2 or 3.
     */
    int positionMenu;

    PrefHelper prefHelper;

    private LinearLayoutManager mLinearLayoutManager;

    // Уведомлялка главной активити
    private SectionListener mSectionListener;


    /**
     * Defaults are alphabetical sort and row 4 selected.
     */
    public MenuFragment() {
        currentSort = R.id.btn_sort_alphabet;
        positionMenu = 4;
    }

    // при каждом нажатии сортируем меню по-новой
    View.OnClickListener mSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the two sort buttons get this listener in onCreateView, so the id is always one
            // of the values sortMenu() recognises.
            currentSort = v.getId();

            // Tints the buttons before re-sorting so the highlighted button matches the order
            // being applied.
            updateSortBtns();

            sortMenu();
        }
    };





    /**
     * Gives the active button the accent tint and resets the other to white; activeBtnSortCount
     * does the reverse.
     */
    private void activeBtnSortAlphabet() {
        DrawableUtils.setTint(getActivity(),R.color.accentDarkTheme, mBtnSortAlphabet);
        DrawableUtils.setTint(getActivity(),R.color.white, mBtnSortCount);
    }

    private void activeBtnSortCount() {
        DrawableUtils.setTint(getActivity(),R.color.accentDarkTheme, mBtnSortCount);
        DrawableUtils.setTint(getActivity(),R.color.white, mBtnSortAlphabet);
    }

    /**
     * Re-enables swipe only when the settings menu is on, keeping it off as setup() leaves it in
     * the other case.
     */
    private void hideProgress() {
        mRlProgressBar.setVisibility(View.GONE);
        if (ConfigHelper.isEnableSettingsMenu()) {
            mSwipeRefreshLayout.setEnabled(true);
        }
    }


    /**
     * Rebuilds the whole menu from the database each time it is called, so the server path, swipe
     * refresh and onResume can all reuse it.
     */
    private void load() {

        new AsyncTask<Void, Void, List<Section>>() {

            @Override
            protected List<Section> doInBackground(Void... params) {
                return new Select()
                        .from(Section.class)
                        .execute();
            }

            @Override
            protected void onPostExecute(List<Section> data) {
                super.onPostExecute(data);
                // The query finishes later, so the fragment may have detached; getString and theme
                // lookups below need an attached activity.
                if(getActivity() == null) {
                    return;
                }

                // Type 4 ("nice") and type 3 ("new") are the rows updateSections() creates itself;
                // they get theme-attribute icons here after every read.
                for (int i=0,s=data.size(); i<s; i++) {
                    if (data.get(i).getType() == 4) {
                        data.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_best));
                    }
                    if (data.get(i).getType() == 3) {
                        if (!ConfigHelper.isEnableSettingsMenu()) {
                            data.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_new));
                        } else {
                            data.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_new));
                        }

                    }
                }

                // Clearing first keeps repeated calls from duplicating rows.
                mAdapter.clear();

                // PRO VERSION
                Section sectionPRO = new Section();
                sectionPRO.setCount(0);
                sectionPRO.setIcon(R.drawable.ic_action_premium_white);
                sectionPRO.setType(6);
                sectionPRO.setRzr(getString(R.string.menu_pro));
                // The PRO row needs four conditions together. The same test in
                // refreshFavorite/refreshDownloaded decides which indexes those badges sit at.
                if(!ConfigHelper.isProVersion() && !ConfigHelper.isShowSubscribe() && ConfigHelper.isEnableSettingsMenu() && ConfigHelper.isShowPRO()) {
                    mAdapter.addData(sectionPRO);
                }

                // PREMIUM VERSION
                Section sectionPremium = new Section();
                sectionPremium.setCount(0);
                sectionPremium.setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_premium));
                sectionPremium.setType(5);
                sectionPremium.setRzr(getString(R.string.section_premium));
                // The PRO test requires !isShowSubscribe() and this one requires
                // isShowSubscribe(), so at most one of the two rows is ever added at the top.
                if (ConfigHelper.isShowSubscribe() && FonApplication.SUBSCRIBED_STATUS != 1) {
                    mAdapter.addData(sectionPremium);
                }

                // FAVORITE
                Section sectionFavorite = new Section();
                sectionFavorite.setCount(0);
                sectionFavorite.setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_favorite));
                sectionFavorite.setType(1);
                sectionFavorite.setRzr(getString(R.string.section_favorite));
                mAdapter.addData(sectionFavorite);

                // LOCAL
                Section sectionDownloaded = new Section();
                sectionDownloaded.setCount(1);
                sectionDownloaded.setIcon(ResourceUtils.getDrawableByAttrId(getContext(), R.attr.menu_icon_downloaded));
                sectionDownloaded.setType(2);
                sectionDownloaded.setRzr(getString(R.string.section_downloaded));
                mAdapter.addData(sectionDownloaded);

                // SERVER
                if (data.size() == 0) {
                    updateSections(FonApplication.Lang);
                } else {
                    // Cached rows are shown at once, and updateMenu() may still start a background
                    // refetch that re-enters load() on success.
                    hideProgress();
                    // показываем загруженное меню
                    updateMenu();
                    // only menu
                    mAdapter.addData(data);
                    // Applies currentSort to the rows just added; it also scrolls back to the top.
                    sortMenu();
                }

                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }


    /* Загружаем меню из БД, сами добавляем в меню разделы: 5-премиум, 1-в избранном, 2-загруженное,
    затем выбираем переданный раздел
    * */
    private void load(final Section startSection) {
        new AsyncTask<Void, Void, List<Section>>() {
            @Override
            protected List<Section> doInBackground(Void... params) {
                return new Select()
                        .from(Section.class)
                        .execute();
            }

            @Override
            protected void onPostExecute(List<Section> data) {
                super.onPostExecute(data);
                if(getActivity() == null) {
                    return;
                }

                for (int i=0, s=data.size(); i<s; i++) {
                    if (data.get(i).getType() == 4) {
                        data.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_premium));
                    }
                    if (data.get(i).getType() == 3) {
                        if (!ConfigHelper.isEnableSettingsMenu()) {
                            data.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_new));
                        } else {
                            data.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_new));
                        }
                    }
                }

                mAdapter.clear();

                // PREMIUM VERSION
                Section sectionPremium = new Section();
                sectionPremium.setCount(0);
                sectionPremium.setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_premium));
                sectionPremium.setType(5);
                sectionPremium.setRzr(getString(R.string.section_premium));
                mAdapter.addData(sectionPremium);

                // FAVORITE
                Section sectionFavorite = new Section();
                sectionFavorite.setCount(0);
                sectionFavorite.setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_favorite));
                sectionFavorite.setType(1);
                sectionFavorite.setRzr(getString(R.string.section_favorite));
                mAdapter.addData(sectionFavorite);

                // LOCAL
                Section sectionDownloaded = new Section();
                sectionDownloaded.setCount(1);
                sectionDownloaded.setIcon(ResourceUtils.getDrawableByAttrId(getContext(), R.attr.menu_icon_downloaded));
                sectionDownloaded.setType(2);
                sectionDownloaded.setRzr(getString(R.string.section_downloaded));
                mAdapter.addData(sectionDownloaded);

                // SERVER
                if (data.size() == 0) {
                    updateSections(FonApplication.Lang);
                } else {
                    // показываем загруженное меню
                    updateMenu();
                    // only menu
                    mAdapter.addData(data);
                    sortMenu();
                }

                sectionSelect(startSection);
                // getChildAt indexes views currently attached to the RecyclerView, not adapter
                // positions, and returns null when no child exists at that index.
                mAdapter.onItemClick(positionMenu, mRecyclerView.getChildAt(positionMenu));
            }
        }.execute();
    }


    /**
     * Shows the overlay and disables swipe before reloading; swipe-to-refresh and
     * clearAndLoadNewMenuData both come through here.
     */
    private void refreshMenu() {
        showProgress();
        load();
    }


    @Override
    public void onResume() {
        // Runs on every resume. For a signed-in user updateLoginPanel() also calls load(), so the
        // menu is rebuilt each time.
        super.onResume();

        updateLoginPanel();
    }

    /**
     * Rows created from the last successful response; updateSections() resets both to null so the
     * position choice reflects only that response.
     */
    Section newSection = null;
    Section bestSection = null;

    /**
     * An id matching neither button leaves the order as is; the list is scrolled to the top either
     * way.
     */
    private void sortMenu() {
        if (currentSort == R.id.btn_sort_alphabet) {
            mAdapter.sortByAZ();
        } else if (currentSort == R.id.btn_sort_count) {
            mAdapter.sortByCount();
        }

        mRecyclerView.scrollToPosition(0);
    }

    private void showProgress() {
        // Stops any swipe spinner and disables swipe so a second refresh cannot start while the
        // overlay is visible; hideProgress() undoes the disable.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
        mRlProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Refetches when the last successful update is over a minute old or the language differs from
     * the last one requested, and only with a connection. For example, a missing timestamp reads
     * as 0, which always counts as outdated.
     */
    private void updateMenu() {
        PrefHelper prefHelper = new PrefHelper(getActivity(), "main");
        long lastUpdated = prefHelper.getLong("menu_last_updated", 0);
        // 1 * 1 * 1000 * 60 = 60 000 ms, one minute.
        boolean isOutdated = System.currentTimeMillis() - lastUpdated > 1 * 1 * 1000 * 60;
        String lang = prefHelper.getString("menu_last_lang", "en");
        boolean isLangChanged = !FonApplication.Lang.equalsIgnoreCase(lang);

        if ((isLangChanged || isOutdated) && NetworkUtils.isInternetConnection(getActivity())) {
            updateSections(FonApplication.Lang);
        }
    }


    /**
     * Requests the menu for a language. Success rewrites the Section table and prefs, then reloads
     * the list; failure only hides the progress.
     */
    private void updateSections(String lang) {

        if(!NetworkUtils.isInternetConnection(getActivity())) {
            // refreshMenu may have shown the overlay already.
            hideProgress();
            return;
        }

        showProgress();

        // Stored before the request, so a failed request still records the language, and only the
        // staleness check can trigger the next refetch.
        prefHelper.saveString("menu_last_lang", lang);

        HttpHelper.getInstance().getHttpService().getSections(RequestHelper.getSectionData(lang, FonApplication.mLangDef), new Callback<SectionRes>() {
            @Override
            public void failure(RetrofitError e) {
                hideProgress();
            }

            @Override
            public void success(SectionRes rez, Response response) {

                // Each config setter runs inside one try, so a bad field is logged without
                // stopping the rest. They run before the isAdded check, so config updates even if
                // the fragment has detached.
                try {
                    ConfigHelper.setNewAppRequest(rez.getNewApp());
                    ConfigHelper.setAppRequest(rez.getApp());
                    ConfigHelper.setPro(rez.getPro());
                    ConfigHelper.setAds(rez.getAds());
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // The code below needs a context for getString and prefs. Returning here also
                // skips hideProgress(), since the views may be gone.
                if(!isAdded()) {
                    return;
                }


                try {
                    SettingsPref.saveDeveloperLink(getContext(), rez.getDeveloper());
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // Only a non-empty sort array replaces the menu; otherwise the table stays as it
                // is and only the progress is hidden.
                if (rez != null && rez.getSort() != null && rez.getSort().length > 0) {
                    // Removes every row, including those clearAndLoadNewMenuData keeps, so the
                    // following load() sees only this response.
                    new Delete().from(Section.class).execute();
                    bestSection = null;
                    newSection = null;

                    if(ConfigHelper.isShowPremiumItemMenu()) {
                        bestSection = new Section();
                        bestSection.setRzr("nice");
                        bestSection.setTitle(getString(R.string.section_best));
                        bestSection.setCount(rez.nice);
                        bestSection.setType(4); // лучшие
                        bestSection.save();
                    }

                    // A negative count omits the "new" row. For example, -1 saves no row and
                    // leaves newSection null.
                    if(rez.getNewCountItem() >= 0) {
                        newSection = new Section();
                        newSection.setRzr("new");
                        newSection.setTitle(getString(R.string.menu_new));
                        newSection.setCount(rez.getNewCountItem());
                        newSection.setType(3); // новое
                        newSection.save();
                    }

                    // Выбираем раздел меню в зависимости от поведения приложения
                    if((bestSection == null && (!ConfigHelper.isEnableSettingsMenu() || !ConfigHelper.isShowPRO() || ConfigHelper.isProVersion() || ConfigHelper.getPro() == null))) {
                        positionMenu = 2;
                        mAdapter.setSelectedPosition(positionMenu);
                    } else if (((!ConfigHelper.isEnableSettingsMenu() && newSection != null) || (ConfigHelper.isEnableSettingsMenu() && bestSection == null))) {
                        positionMenu = 3;
                        mAdapter.setSelectedPosition(positionMenu);
                    }


                    // domain
                    FonApplication.getInstance().mDomain.saveDomain(getActivity(), rez.domain);
                    FonApplication.getInstance().mDomain.fetch(getActivity());

                    // admob
                    AdsHelper.handleAdsSettings(getActivity(), rez.getAdMob(), rez.getAdShow(), rez.getAdStop());


                    // time
                    if(prefHelper.getLong("app_time_running", -1) == -1) {
                        prefHelper.saveLong("app_time_running", rez.getUtime());
                        FonApplication.TIME_APP_RUNNING = rez.getUtime();
                    }

                    try {
                        // All rows are saved in one transaction. endTransaction in finally closes
                        // it even if a save throws, and without setTransactionSuccessful the
                        // inserts roll back.
                        ActiveAndroid.beginTransaction();
                        for (Section section : Arrays.asList(rez.getSort())) {
                            section.save();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    }
                    finally {
                        ActiveAndroid.endTransaction();
                    }

                    // A local helper on the same "main" prefs as the field; the timestamp written
                    // here is what updateMenu() compares against.
                    PrefHelper prefHelper = new PrefHelper(getActivity(), "main");
                    prefHelper.saveLong("menu_last_updated", System.currentTimeMillis());
                    prefHelper.saveInt("current_version", rez.getVersion());
                    prefHelper.saveInt("noads", rez.getNoads());

                    // A rate value of 1 marks the app as needing a rating prompt and resets the
                    // stored "rated" state.
                    if(rez.getRate() == 1) { // необходимо оценить
                        FonApplication.mNeedRate = true;
                        RateAppHelper.setWasntRate();
                    }

                    // Lets subscribers elsewhere check the version just saved in
                    // "current_version".
                    EventBus.getDefault().post(new CheckNewVersionMessageEvent());

                    // reserv
                    FonApplication.mReserv = rez.getRezerv();

                    if(getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showOrHideAdsIfNeed();
                    }

                    // The table is now filled and the timestamp and language were just saved. The
                    // reload therefore takes the cached branch, and updateMenu() finds the data
                    // fresh, so no second request starts.
                    load();
                }

                // Reached after every success that passes the isAdded check, including an empty
                // sort array.
                hideProgress();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////
    //
    //
    //  BROADCAST
    //
    //
    ///////////////////////////////////////////////////////////////////////

    BroadcastReceiver mUpdatedFavoriteBadgeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // One receiver serves both actions; the badge rows are redrawn in place rather than
            // reloading the menu.
            if (intent.getAction().equalsIgnoreCase(ACTION_UPDATED_FAVORITE_BADGE)) {
                refreshFavorite();
            } else if (intent.getAction().equalsIgnoreCase(ACTION_UPDATED_DOWNLOADING_BADGE)) {
                refreshDownloaded();
            }
        }

    };


    ///////////////////////////////////////////////////////////////////////
    //
    //
    //  LIFECYCLE
    //
    //
    ///////////////////////////////////////////////////////////////////////


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registerReceiver call in onCreateView. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, and that case is
        // swallowed here.
        try {
            getActivity().unregisterReceiver(mUpdatedFavoriteBadgeReceiver);
        } catch (Exception e) {

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STATE_ACTIVE_SORT_BTN, currentSort);
        // Reads the selection from the adapter rather than positionMenu, since taps change the
        // adapter's selection and not this field.
        outState.putInt(STATE_POSITION_MENU, mAdapter.getSelectedPosition());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        mToolbar = view.findViewById(R.id.toolbar);

        mRecyclerView = view.findViewById(R.id.recycler_view);

        mBoxLogin = view.findViewById(R.id.box_login);
        mBoxLogout = view.findViewById(R.id.box_logout);

        mBtnSortCount = view.findViewById(R.id.btn_sort_count);
        mBtnSortAlphabet = view.findViewById(R.id.btn_sort_alphabet);

        mProgressBar = view.findViewById(R.id.progress);
        mRlProgressBar = view.findViewById(R.id.rlProgress);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        prefHelper = new PrefHelper(getActivity(), "main");

        // если нет opensubscribe то показываем фаворит как дефолтное значение
        if((!ConfigHelper.isShowSubscribe() && !ConfigHelper.isShowPRO()) || FonApplication.SUBSCRIBED_STATUS == 1) {
            // Row 3 becomes the default when neither subscribe nor PRO is shown, or when the user
            // is subscribed.
            positionMenu = 3;
        }

        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey(STATE_ACTIVE_SORT_BTN)) {
                currentSort = savedInstanceState.getInt(STATE_ACTIVE_SORT_BTN, currentSort);
            }
            // positionMenu is 3 or 4 at this point, so the saved position replaces it, defaulting
            // to 3 when the key is missing.
            if(positionMenu != 0) {
                positionMenu = savedInstanceState.getInt(STATE_POSITION_MENU, 3);
            }
        }


        // With the settings menu off the sort buttons are hidden, but sortMenu() still applies
        // currentSort.
        if(!ConfigHelper.isEnableSettingsMenu()) {
            view.findViewById(R.id.btn_sort_alphabet).setVisibility(View.GONE);
            view.findViewById(R.id.btn_sort_count).setVisibility(View.GONE);
            mRecyclerView.setScrollBarSize(0);
        }

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter starts with positionMenu selected. Taps are forwarded to MainActivity, and
        // any failure, including a host of another type, is ignored.
        mAdapter = new SectionAdapter(getActivity(), this, positionMenu, mLinearLayoutManager, new SectionAdapter.OnMenuClickListener() {
            @Override
            public void onSelectMenuItem(View v) {
                try {
                    ((MainActivity) getActivity()).selectMenuItem(v);
                }catch(Exception e) {

                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mBtnSortCount.setOnClickListener(mSortListener);
        mBtnSortAlphabet.setOnClickListener(mSortListener);

        // Tints and sorts the still-empty list; load() sorts again once rows are added.
        updateSortBtns();
        sortMenu();

        load();

        IntentFilter filter = new IntentFilter(ACTION_UPDATED_FAVORITE_BADGE);
        filter.addAction(ACTION_UPDATED_DOWNLOADING_BADGE);
        // Registered once per view creation and unregistered in onDestroyView.
        getActivity().registerReceiver(mUpdatedFavoriteBadgeReceiver, filter);

        setup();

        return view;
    }

    private void setup() {

        // A swipe reloads the menu through refreshMenu().
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMenu();
            }
        });

        if (ConfigHelper.isEnableSettingsMenu()) {
            // Each touch re-enables swipe only while the first row is fully visible. For example,
            // after scrolling to row 5 a downward drag scrolls the list instead of refreshing.
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mSwipeRefreshLayout.setEnabled(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                    // Returning false lets the RecyclerView still handle the touch and scroll.
                    return false;
                }
            });
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Any id other than the alphabet button highlights the count button.
     */
    private void updateSortBtns() {
        if (currentSort == R.id.btn_sort_alphabet) {
            activeBtnSortAlphabet();
        } else {
            activeBtnSortCount();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement SectionListener leaves the field null, and
            // sectionSelect() then does nothing.
            mSectionListener = (SectionListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void sectionSelect(Section section) {
        if (mSectionListener !=null) mSectionListener.sectionSelect(section);
    }

    /////////////////////////////////////////////////////////////////////////
    //
    // METHODS
    //
    ///////////////////////////////////////////////////////////////////////

    public void clearAndLoadNewMenuData() {
        try {
            // Deletes only rows with count above -1, so rows with a count of -1 or lower survive.
            // If nothing survives, load() fetches from the server.
            new Delete().from(Section.class).where("count > -1").execute();
        }
        catch(SQLiteException e) {

        }

        refreshMenu();
    }

    public void refreshFavorite() {
        // When a PRO or premium row leads the list (load()'s rules), favorite sits at index 1,
        // otherwise at 0.
        if((!ConfigHelper.isProVersion() && !ConfigHelper.isShowSubscribe() && ConfigHelper.isEnableSettingsMenu() && ConfigHelper.isShowPRO()) || (ConfigHelper.isShowSubscribe() && FonApplication.SUBSCRIBED_STATUS != 1)) {
            mRecyclerView.getAdapter().notifyItemChanged(1);
        } else {
            mRecyclerView.getAdapter().notifyItemChanged(0);
        }
    }

    public void refreshDownloaded() {
        // Downloaded sits right after favorite, so with a leading PRO or premium row it is at
        // index 2, otherwise at 1.
        if((!ConfigHelper.isProVersion() && !ConfigHelper.isShowSubscribe() && ConfigHelper.isEnableSettingsMenu() && ConfigHelper.isShowPRO()) || (ConfigHelper.isShowSubscribe() && FonApplication.SUBSCRIBED_STATUS != 1)) {
            mRecyclerView.getAdapter().notifyItemChanged(2);
        } else {
            mRecyclerView.getAdapter().notifyItemChanged(1);
        }
    }

    public void updateLoginPanel() {
        // An empty auth string means signed out.
        String auth = User.getAuth(getContext());
        if(auth.equals("")) {
            mBoxLogin.setVisibility(View.VISIBLE);
            mBoxLogout.setVisibility(View.GONE);
        } else {
            mBoxLogin.setVisibility(View.GONE);
            mBoxLogout.setVisibility(View.VISIBLE);
            // Signed-in users get the menu rebuilt from the database.
            load();
        }
    }

    public void updateAdapter() {
        // Rebinds every row without reloading data.
        mAdapter.notifyDataSetChanged();
    }

    ///////////////////////////////////////////////////////////////////////
    //
    //
    //  EVENTS
    //
    //
    ///////////////////////////////////////////////////////////////////////


    @Override
    public void onStart() {
        // Subscribes between onStart and onStop only, so events posted while the fragment is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshMenu event){
        // A RefreshMenu event clears the cached rows and reloads, which fetches from the server
        // when the table ends up empty.
        clearAndLoadNewMenuData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateMenu event) {
        // Only a false flag is passed to the adapter; a true event just rebinds the rows.
        if(!event.isNewVersion()) {
            mAdapter.setNewVersion(event.isNewVersion());
        }

        mAdapter.notifyDataSetChanged();
    }


}
