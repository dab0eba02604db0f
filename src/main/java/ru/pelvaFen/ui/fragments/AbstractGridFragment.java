/*
 * Base for the image-grid tabs. It builds a recycler grid inside a swipe-refresh layout with a
 * loaded/empty/error box and a material scroll bar, and leaves fetching to subclasses through
 * loadData, loadNext, trackUp and setupAdapterWithViewPager. Paging runs through two handlers.
 * loadImages maps an adapter position to a page, marks it pending and queues it on mHandlerReq one
 * second later. That handler calls loadData for the page and, three seconds later, queues the
 * following page on mLoadNextHandler, which runs loadNext on a background task. A broadcast with
 * ACTION_UPDATED_ITEM refreshes one cell; its receiver is registered in onCreateView and
 * unregistered in onDestroyView.
 */
package ru.pelvaFen.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.turingtechnologies.materialscrollbar.CustomIndicator;
import com.turingtechnologies.materialscrollbar.MaterialScrollBar;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.LoadedBox;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.adapters.WeakRecyclerAdapter;
import ru.pelvaFen.ui.interfaces.LoadImagesListener;
import ru.pelvaFen.ui.layoutmanager.PreCachingLayoutManager;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.ui.widgets.FixedRecyclerView;
import ru.pelvaFen.ui.widgets.FixedSwipeRefreshLayout;

public abstract class AbstractGridFragment extends Fragment implements LoadImagesListener, SwipeRefreshLayout.OnRefreshListener, LoadedBox.IErrorListener {
    /**
     * Action and position extra of the broadcast that asks the grid to redraw one cell.
     */
    public static final String ACTION_UPDATED_ITEM = "ru.pelvaFen.ACTION.UPDATED_ITEM";
    public static final String EXTRA_POSITION = "ru.pelvaFen.EXTRA.position";
    public static final String TAG = "AbstractGridFragment";

    /**
     * Runs loadNext in AsyncTask.doInBackground, off the main thread, so implementations must not
     * touch views directly.
     */
    private void loadNextAsync(final int pos) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadNext(pos);
                return null;
            }
        }.execute();
    }

    /**
     * Loads one page; page 0 is used for the first load and for the retry button.
     */
    public abstract void loadData(final int page);

    PreCachingLayoutManager layoutManager;
    FixedRecyclerView mRecyclerView;
    public boolean needShowBar;
    public FixedSwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout mWarningBox;
    MaterialScrollBar mMaterialScrollBar;
    CustomIndicator mCustomIndicator;
    LoadedBox mLoadedBox;

    BroadcastReceiver mUpdatedItemReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(ACTION_UPDATED_ITEM)) {
                int pos = intent.getIntExtra(EXTRA_POSITION, -1);
                // Any position from 0 is refreshed; a missing extra yields -1.
                if (pos >= 0) {
                    mRecyclerView.getAdapter().notifyItemChanged(pos);
                }
            }
        }
    };

    /**
     * Wires the error box's retry button to reload page 0; does nothing once the fragment is no
     * longer added.
     */
    @Override
    public void error(View errorBox, String msg) {
        if (isAdded()) {
            View btn = errorBox.findViewById(R.id.btn_try_again);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData(0);
                }
            });
        }
    }

    /**
     * Keyed by page index; the stored value repeats the key and only its presence matters.
     */
    SparseArray<Integer> mPending = new SparseArray<>();
    /** The page of the load queued in mHandlerReq. */
    int mQueuedPage;
    @Override
    public void loadImages(int position) {
        Message m = mHandlerReq.obtainMessage();
        // Page index of an adapter position. With a size of 100, position 265 falls on page 2.
        int page = position / WeakRecyclerAdapter.size;
        // mPending marks pages already requested. Only a replaced queued load clears it here,
        // so each page is otherwise requested at most once per fragment instance.
        if (mPending.get(page) == null) {
            // Positions at or past the adapter's item count are ignored and not marked pending.
            if (position < mRecyclerView.getAdapter().getItemCount()) {
                mPending.put(page, page);
                m.what = 1;
                m.obj = page;
                // Debounced: a newer request within one second replaces the queued one, so only
                // the last page asked for gets loaded. The replaced page is no longer pending, so
                // it is asked for again when its items are shown.
                if (mHandlerReq.hasMessages(1)) {
                    mPending.remove(mQueuedPage);
                }
                mHandlerReq.removeMessages(1);
                mQueuedPage = page;
                mHandlerReq.sendMessageDelayed(m, 1000);
            }
        }
    }

    /**
     * Handles message 1 whose obj is the page index boxed by loadImages.
     */
    Handler mHandlerReq = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int page = (int) msg.obj;
            // Loads the page now and prefetches the next one 3 s later, e.g. page 2 loads at once
            // and page 3 through loadNext at +3 s. These prefetch messages are never removed, so
            // each handled request queues one of them.
            loadData(page);
            Message message = mLoadNextHandler.obtainMessage();
            message.what = 2;
            message.obj = page + 1;
            mLoadNextHandler.sendMessageDelayed(message, 3000);
        }
    };

    /**
     * Called on a background thread through loadNextAsync.
     */
    public abstract void loadNext(final int page);

    Handler mLoadNextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int page = (int) msg.obj;
            loadNextAsync(page);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_grid, container, false);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mWarningBox = rootView.findViewById(R.id.box_error);

        //set scroll bar
        this.needShowBar = SettingsHelper.isShowScrollBar(getActivity());
        // Built without a parent and handed to LoadedBox, which switches between these boxes and
        // the recycler.
        View emptyBox = View.inflate(getActivity(), R.layout.empty, null);
        View errorBox = View.inflate(getActivity(), R.layout.error, null);
        mLoadedBox = new LoadedBox.Builder(getActivity(), (ViewGroup) rootView.findViewById(R.id.loaded_box))
                .setDataBox(R.id.recycler_view)
                .setEmptyBox(emptyBox)
                .setErrorBox(errorBox)
                .setErrorListener(this)
                .build();
        //if user not buy remove ads add padding
        if (FonApplication.AD_SHOW == 0 && FonApplication.AD_STOP == 0 && FonApplication.SUBSCRIBED_STATUS == 0) {
            if (MainActivity.mAdsLayout != null && MainActivity.mAdsLayout.getHeight() > 0) {
                container.setPadding(0, 0, 0, MainActivity.mAdsLayout.getHeight());
            } else if (MainActivity.mBannerAdView != null && MainActivity.mBannerAdView.getHeight() > 0) {
                container.setPadding(0, 0, 0, MainActivity.mBannerAdView.getHeight());
            }
        }
        mRecyclerView.setHasFixedSize(true);
        setupAdapterWithViewPager();

        // Grid with the column count from resources; the extra layout space is set to the real
        // screen height in pixels.
        layoutManager = new PreCachingLayoutManager(getActivity(), getResources().getInteger(R.integer.count_column));
        layoutManager.setExtraLayoutSpace(DisplayUtils.getRealDisplaySize(getActivity()).y);
        mRecyclerView.setLayoutManager(layoutManager);
        // On every touch swipe refresh is re-evaluated, and the scroll bar is updated while the
        // toolbar is partly hidden; returning false lets the recycler still scroll on the event.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Casts the host to MainActivity, so this fragment assumes that host.
                mSwipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && ((MainActivity) getActivity()).isToolbarFullVisible());
                if(!((MainActivity) getActivity()).isToolbarFullVisible()) {
                    mMaterialScrollBar.update();
                }
                return false;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Material scroll bar
        mMaterialScrollBar = new MaterialScrollBar(getActivity(), mRecyclerView, true, getContext().getResources().getInteger(R.integer.count_column));
        mCustomIndicator = new CustomIndicator(getActivity());
        mMaterialScrollBar.addIndicator(mCustomIndicator);
        mMaterialScrollBar.setIOnScrollListener(new MaterialScrollBar.IOnScrollListener() {
            @Override
            public void scroll(int pos) {
                mSwipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && ((MainActivity) getActivity()).isToolbarFullVisible());
            }
        });
        mMaterialScrollBar.setOnTrackListener(new MaterialScrollBar.IOnTrackScrollListener() {
            @Override
            public void scroll(boolean follow) {
                // Swipe refresh stays off while the handle is dragged (follow true); on release
                // trackUp lets the subclass react.
                mSwipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && ((MainActivity) getActivity()).isToolbarFullVisible() && !follow);
                if (!follow) {
                    trackUp();
                }
            }
        });
        mMaterialScrollBar.setHandleColourRes(R.color.bar_indicatorDark);
        mMaterialScrollBar.setTextColourRes(R.color.white);
        mMaterialScrollBar.setHandleOffColourRes(R.color.bar_indicatorDark);
        mMaterialScrollBar.setBarColourRes(R.color.bg_color_scroll);
        // When shown, the bar has auto-hide turned off, so it stays visible.
        if (!needShowBar) {
            mMaterialScrollBar.setVisibility(View.GONE);
            mMaterialScrollBar.setScrollBarHidden(true);
        } else {
            mMaterialScrollBar.setScrollBarHidden(false);
            mMaterialScrollBar.setAutoHide(false);
        }

        // Initial load; tabs not currently shown load a bit later, the random tab only on request
        if (this instanceof ImageGridFragment) {
            ImageGridFragment gridFragment = (ImageGridFragment) this;
            if (gridFragment.top != 3) {
                if (MainActivity.mCurrentTab != gridFragment.top) {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(0);
                        }
                    }, 500);
                } else {
                    loadData(0);
                }
            } else if (gridFragment.isRandStart) {
                loadData(0);
            }
        } else {
            loadData(0);
        }
        // Registered per view, matching the unregister in onDestroyView.
        getActivity().registerReceiver(mUpdatedItemReceiver, new IntentFilter(ACTION_UPDATED_ITEM));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Errors are ignored, e.g. when the receiver was never registered or the activity is
            // gone.
            getActivity().unregisterReceiver(mUpdatedItemReceiver);
        } catch (Exception e) {

        }
    }

    protected abstract void trackUp();

    protected abstract void setupAdapterWithViewPager();

    /**
     * The base only blocks another swipe; refreshDone enables it again and stops the spinner.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshDone() {
        // Guards against a call after the view or the activity is gone.
        if (mSwipeRefreshLayout != null && layoutManager != null && getActivity() != null) {
            mSwipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && ((MainActivity) getActivity()).isToolbarFullVisible());
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Scroll bar state is saved with the fragment and read back in onViewStateRestored.
        mMaterialScrollBar.saveInstanceState(outState);
    }

    public void showToast(String message) {
        // Messages are shown only when the host is MainActivity; otherwise they are dropped.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showToast(message);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the scroll bar state saved in onSaveInstanceState.
        mMaterialScrollBar.onViewStateRestored(savedInstanceState);
    }


}
