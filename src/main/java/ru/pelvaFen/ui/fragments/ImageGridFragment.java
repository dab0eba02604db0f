/*
 * Shows a paged grid of images in a RecyclerView and fetches each page over HTTP with search
 * parameters read from the fragment arguments. loadData fetches a page, maps absolute adapter
 * positions to ImgObj entries and hands them to WeakImagesAdapter.initData, while loadNext adds
 * later pages through putData. Empty or failed responses queue a retry through mHandler five
 * seconds later, and that retry always goes through loadData. EventBus events for tab changes,
 * clearing, refreshing and redrawing drive reloads; the fragment registers in onResume and
 * unregisters in onDestroyView, so it still receives events while paused. Each response also
 * updates the shared warning state, the warning box and the LoadedBox state (loading, result,
 * empty or error).
 */
package ru.pelvaFen.ui.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.LikeHelper;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.LoadedBox;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.PicassoHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.ReqImages;
import ru.pelvaFen.net.responses.ImagesRes;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.adapters.WeakImagesAdapter;
import ru.pelvaFen.ui.dialogs.RateDialogFragment;
import ru.pelvaFen.ui.events.ClearData;
import ru.pelvaFen.ui.events.SimplifiedEvent;
import ru.pelvaFen.ui.events.TabChangedMessageEvent;
import ru.pelvaFen.ui.events.UpdateRandEvent;
import ru.pelvaFen.ui.helpers.QualityImage;
import ru.pelvaFen.ui.interfaces.IImagePreviewListener;
import ru.pelvaFen.ui.interfaces.IRateImageListener;
import ru.pelvaFen.ui.interfaces.LoadImagesListener;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.utils.Constants;

public class ImageGridFragment extends AbstractGridFragment implements LoadImagesListener, SwipeRefreshLayout.OnRefreshListener, LoadedBox.IErrorListener, IRateImageListener, RateDialogFragment.RateListener {

    public static final String TAG = ImageGridFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance in the process: only the first first-page load
     * that has a selected image opens its preview, and later instances skip it until something
     * resets the flag.
     */
    public static boolean isBestWallpaper = true;


    protected int type;
    protected WeakImagesAdapter mAdapter;
    /**
     * Holds the host context only when it implements IImagePreviewListener, and is handed to the
     * adapter in setupAdapterWithViewPager.
     */
    protected IImagePreviewListener mImagePreviewListener;

    /**
     * Each overload packs its values under the keys that onCreate reads back. This overload and
     * the last one put no sid, so onCreate gets null for it. The last one also omits nrzr, which
     * then reads as 0.
     */
    public static Fragment getInstance(int type, String tip, int top, String sch, int spn, String rzr, String color, int nrzr, String size, String sort, String rate) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("tip", tip);
        bundle.putInt("top", top);
        bundle.putString("sch", sch);
        bundle.putInt("spn", spn);
        bundle.putString("rzr", rzr);
        bundle.putString("color", color);
        bundle.putInt("nrzr", nrzr);
        bundle.putString("size", size);
        bundle.putString("sort", sort);
        bundle.putString("rate", rate);
        Fragment fragment = new ImageGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment getInstance(int type, String tip, int top, String sch, int spn, String rzr, String color, int nrzr, String size, String sort, String rate, ImgObj sid) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("tip", tip);
        bundle.putInt("top", top);
        bundle.putString("sch", sch);
        bundle.putInt("spn", spn);
        bundle.putString("rzr", rzr);
        bundle.putString("color", color);
        bundle.putInt("nrzr", nrzr);
        bundle.putString("size", size);
        bundle.putString("sort", sort);
        bundle.putString("rate", rate);
        bundle.putParcelable("sid", sid);
        Fragment fragment = new ImageGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment getInstance(int type, String tip, int top, String sch, int spn, String rzr, String color, String size, String sort, String rate) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("tip", tip);
        bundle.putInt("top", top);
        bundle.putString("sch", sch);
        bundle.putInt("spn", spn);
        bundle.putString("rzr", rzr);
        bundle.putString("color", color);
        bundle.putString("size", size);
        bundle.putString("sort", sort);
        bundle.putString("rate", rate);
        Fragment fragment = new ImageGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mImagePreviewListener = (IImagePreviewListener) context;
        } catch (ClassCastException e) {
        }
    }

    /**
     * Filled from the arguments in onCreate; spn is later overwritten by every loadData and
     * loadNext call with that page's offset.
     */
    protected String tip, sch, rzr, color, size, sort, rate;
    protected int top, spn, nrzr;
    protected ImgObj sid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            tip = getArguments().getString("tip");
            top = getArguments().getInt("top", 0);
            sch = getArguments().getString("sch");
            spn = getArguments().getInt("spn", 0);
            rzr = getArguments().getString("rzr");
            color = getArguments().getString("color");
            nrzr = getArguments().getInt("nrzr");
            size = getArguments().getString("size");
            sort = getArguments().getString("sort");
            rate = getArguments().getString("rate");
            sid = getArguments().getParcelable("sid");

            // The flag comes from the arguments, defaulting to false, and top 3 always forces it
            // to true.
            isRandStart = getArguments().getBoolean("is_rand_start", false);
            if (top == 3) {
                isRandStart = true;
            }
        }
        // The parcelled selected image may carry an old like state, so it is refreshed from
        // LikeHelper before any page is built.
        if (sid != null) {
            sid.setIs_liked(LikeHelper.isLiked(sid.getSid()));
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_rand_start", isRandStart);

    }

    @Override
    public void loadData(final int pos) {
        mMaterialScrollBar.setVisibility(View.GONE);
        mMaterialScrollBar.setScrollBarHidden(true);
        if (pos == 0) {
            mLoadedBox.load();
        }


        // With a page size of 30, page 2 asks for offset 60; this field is shared, so a later call
        // can overwrite it before this response arrives.
        spn = pos * WeakImagesAdapter.size;

        Map<String, String> params = RequestHelper.getSearchData(tip, top, sch, spn, rzr, color, nrzr, size, sort, rate);

        HttpHelper.getInstance().getHttpService().getImages(params, new Callback<ImagesRes>() {
            @Override
            public void success(ImagesRes imagesRes, Response response) {
                // A null response throws inside this block and is only printed; otherwise a
                // non-empty app value replaces Constants.PACKAGE.
                try {
                    if (imagesRes.getApp() != null && !TextUtils.isEmpty(imagesRes.getApp())) {
                        Constants.PACKAGE = imagesRes.getApp();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Counts as data only with a non-null response, an empty mass value and a non-null
                // id array, so any mass text is handled like an empty page.
                boolean isData = imagesRes != null && TextUtils.isEmpty(imagesRes.getMass()) && imagesRes.id != null;

                if (!isData) {
                    if (!needShowBar) {
                        mMaterialScrollBar.setVisibility(View.GONE);
                    }
                }

                // The box is hidden first and shown again only through updateUI, which runs only
                // while attached and in portrait; MainActivity.mWarning still records the warning,
                // or null, in every orientation.
                mWarningBox.setVisibility(View.GONE);


                if (imagesRes != null) {
                    MainActivity.mWarning = imagesRes.getWarning();

                    if (imagesRes.getWarning() == null) {
                        mWarningBox.setVisibility(View.GONE);
                    } else {

                        if (isAdded() && !(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                            imagesRes.getWarning().updateUI(getActivity(), mWarningBox);
                        }
                    }
                }


                if (isData) {

                    final int max = imagesRes.getMax();

                    // Only the first page of an sch or color search reports the total count from
                    // max.
                    if (pos == 0 && (tip.equalsIgnoreCase("sch") || tip.equalsIgnoreCase("color")) && isAdded()) {
                        showToast(String.format(getString(R.string.found_n_wallpapers), max));
                    }

                    // This request's own offset: the spn field may already hold a later request's.
                    int startIndex = pos * WeakImagesAdapter.size;

                    // Keys are absolute adapter positions, so page 1 fills positions starting at
                    // one page size rather than at 0.
                    final HashMap<Integer, ImgObj> map = new HashMap<>();

                    // the selected image always goes first on the first page
                    int j = 0;
                    // Worked example with a selected image B and a first page of A, B, C: B lands
                    // at 0, A at 1 and C at 2. When B is missing from the response, the stored sid
                    // stays at 0 and the page holds one entry more than the response.
                    if(sid!=null && pos == 0) {
                        map.put(startIndex, sid);
                        j = 1;
                    }
                    // Only the first response entry that matches sid is swapped in; any further
                    // match is placed normally.
                    boolean isSet = false;
                    for (int i = 0; i < imagesRes.getId().length; i++) {
                        if(sid!=null && pos == 0 && !isSet) {
                            ImgObj imgObj = imagesRes.getId()[i];
                            // The match from the response replaces the parcelled copy at 0 and
                            // is skipped, so the selected image is never placed twice on the page.
                            if(sid.getSid().equals(imgObj.getSid())){
                                map.put(startIndex, imgObj);
                                isSet = true;
                                continue;
                            }
                        }
                        // j advances only for placed entries, so positions stay contiguous even
                        // when the matching entry is skipped.
                        map.put(startIndex + j++, imagesRes.getId()[i]);
                    }

                    layoutManager.setSmoothScrollbarEnabled(true);
                    // The adapter also gets the first visible position and scroll state, which it
                    // can use to place new items without jumping.
                    mAdapter.initData(map, startIndex, max, layoutManager.findFirstVisibleItemPosition(), mRecyclerView.getScrollState());
                    // Opens the preview of position 0, where the selected image was put, once per
                    // process as described for isBestWallpaper.
                    if (sid != null && isBestWallpaper) {
                        mAdapter.onItemClick(0, null);
                        isBestWallpaper = false;
                    }

                    // A page leaves mPending only when data arrived, so a page without data stays
                    // listed there.
                    mPending.remove(pos);

                    if (needShowBar) {
                        mMaterialScrollBar.setVisibility(View.VISIBLE);
                        mMaterialScrollBar.setScrollBarHidden(false);
                    }
                }

                // Lists other than sch and color retry the same page after the delay when no data
                // came; search results are taken as final.
                if (!isData && getActivity() != null &&
                        !tip.equalsIgnoreCase("sch") &&
                        !tip.equalsIgnoreCase("color")
                        ) {
                    sendLoadWithDelayed(pos);
                }


                // An empty first page shows the empty state, with the not-found text for sch and
                // color and the general empty text otherwise; a retry queued just above can still
                // replace it.
                if (pos == 0 && mAdapter.getSize() == 0) {
                    //empty
                    if ((tip.equalsIgnoreCase("sch") || tip.equalsIgnoreCase("color"))) {

                        ((TextView) mLoadedBox.getEmptyBox().findViewById(R.id.empty)).setText(R.string.not_found);
                    } else {

                        ((TextView) mLoadedBox.getEmptyBox().findViewById(R.id.empty)).setText(R.string.txt_empty);
                    }
                    mLoadedBox.empty();

                } else if (mAdapter.getSize() > 0) {
                    mLoadedBox.result();
                    if (mMaterialScrollBar != null && needShowBar) {
                        mMaterialScrollBar.setScrollBarHidden(false);
                    }
                } else if (!isData && mAdapter.getSize() == 0) {


                    if (!NetworkUtils.isInternetConnection(getContext())) {
                        mLoadedBox.error(getString(R.string.no_connection));
                    } else {
                        mLoadedBox.error(getString(R.string.no_connection));
                    }
                    sendLoadWithDelayed(pos);
                }


                // Only color lists set the title, falling back to a single space when the response
                // has no name; the cast assumes the host is MainActivity.
                if (getActivity() != null) {
                    if (tip.equalsIgnoreCase("color")) {
                        if (imagesRes != null && !TextUtils.isEmpty(imagesRes.getName())) {
                            ((MainActivity) getActivity()).setActionBarTitle(imagesRes.getName());
                        } else {
                            ((MainActivity) getActivity()).setActionBarTitle(" ");
                        }
                    }
                }

                refreshDone();

            }

            @Override
            public void failure(RetrofitError error) {

                if (getContext() != null) {
                    if (!NetworkUtils.isInternetConnection(getContext())) {
                        mLoadedBox.error(getString(R.string.no_connection));
                    } else {
                        mLoadedBox.error(getString(R.string.no_connection));
                    }
                } else {
                    return;
                }


                sendLoadWithDelayed(pos);


                refreshDone();
            }
        });

    }

    @Override
    public void loadNext(final int pos) {
        if (top == 3 && MainActivity.mPos != 3) {
            return;
        }

        spn = pos * WeakImagesAdapter.size;

        Map<String, String> params = RequestHelper.getSearchData(tip, top, sch, spn, rzr, color, nrzr, size, sort, rate);

        HttpHelper.getInstance().getHttpService().getImages(params, new Callback<ImagesRes>() {
            @Override
            public void success(ImagesRes imagesRes, Response response) {
                boolean isData = imagesRes != null && TextUtils.isEmpty(imagesRes.getMass()) && imagesRes.id != null;

                mWarningBox.setVisibility(View.GONE);

                if (imagesRes != null) {
                    MainActivity.mWarning = imagesRes.getWarning();

                    if (imagesRes.getWarning() == null) {
                        mWarningBox.setVisibility(View.GONE);
                    } else {

                        if (isAdded() && !(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                            imagesRes.getWarning().updateUI(getActivity(), mWarningBox);
                        }
                    }
                }

                if (isData) {
                    final HashMap<Integer, ImgObj> map = new HashMap<>();
                    // This request's own offset: the spn field may already hold another request's.
                    int startIndex = pos * WeakImagesAdapter.size;

                    int j = 0;
                    for (int i = 0; i < imagesRes.getId().length; i++) {
                        map.put(startIndex + j++, imagesRes.getId()[i]);
                    }

                    // putData adds this page at its absolute positions without resetting what the
                    // adapter already holds.
                    mAdapter.putData(map, startIndex, mRecyclerView.getScrollState());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sendLoadWithDelayed(pos);
            }
        });
    }


    protected void setupAdapterWithViewPager() {
        // Does nothing before the fragment is attached to an activity. ReqImages captures spn as
        // it stands at this moment.
        if (getActivity() == null) {
            return;
        }

        ReqImages images = new ReqImages(tip, top, sch, spn, rzr, color, nrzr);

        Point screenSize = DisplayUtils.getRealDisplaySize(getActivity());
        // Runs with the shorter screen side before the adapter is built with
        // FonApplication.imageQuality.
        QualityImage.getImageQuality(Math.min(screenSize.x, screenSize.y));
        mAdapter = new WeakImagesAdapter(getActivity(), this, images, type, FonApplication.imageQuality, mImagePreviewListener, this);

        // The selected position is kept so onResume can redraw that single item after the preview
        // closes.
        mAdapter.setIItemListener(new WeakImagesAdapter.IItemListener() {
            @Override
            public void onItemSelected(int position) {
                mLastPosition = position;
            }
        });

        mRecyclerView.setAdapter(mAdapter);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }


    @Override
    public void onRefresh() {
        // Picasso is shut down before the first page is requested again.
        super.onRefresh();
        PicassoHelper.getInstance().shutdown();
        loadData(0);
    }


    @Override
    public void deleteImage() {

    }


    /**
     * Created with the fragment on the thread that builds it; message 1 carries the page in arg1
     * and reloads only while the fragment is added, so a retry that fires after detach is dropped.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (isAdded()) {
                int pos = msg.arg1;
                loadData(pos);
            }


        }
    };


    public int getCount() {
        // Reports 0 before setupAdapterWithViewPager has created the adapter.
        if (mAdapter != null) {
            return mAdapter.getItemCount();
        }
        return 0;
    }


    private void sendLoadWithDelayed(int pos) {
        // Removing pending messages first keeps one retry at a time: calls for page 2 and then
        // page 0 within five seconds leave only the page 0 retry.
        mHandler.removeMessages(1);
        Message message = mHandler.obtainMessage(1);
        message.arg1 = pos;
        mHandler.sendMessageDelayed(message, 5 * 1000);
    }

    protected boolean isRandStart = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabChangedMessageEvent event) {

        if (event.tabSelected == top) {
            int pos = -1;

            if (event.tabSelected == 0) {
                pos = 0;
            } else if (event.tabSelected == 1) {
                pos = 2;
            } else if (event.tabSelected == 2) {
                pos = 1;

            } else if (event.tabSelected == 3) {
                pos = 3;
            }


            if (pos == 0) {
                if (mAdapter.getItemCount() == 0)
                    loadData(0);
            } else if (pos == 2) {
                if (mAdapter.getItemCount() == 0)
                    loadData(0);

            } else if (pos == 1) {
                if (mAdapter.getItemCount() == 0)
                    loadData(0);
            } else if (pos == 3) {
                if (mAdapter.getItemCount() == 0)
                    loadData(0);
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SimplifiedEvent event) {

        mAdapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClearData event) {

        mAdapter.clear();
        onRefresh();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateRandEvent event) {

        onRefresh();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check keeps a second resume from registering twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        // A position of -1 means nothing to redraw; it is reset after one use.
        if (mLastPosition != -1) {
            mAdapter.notifyItemChanged(mLastPosition);
            mLastPosition = -1;
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    protected void trackUp() {

        // Integer division gives the page of the first visible item: with a page size of 30, item
        // 65 falls on page 2, which is then reloaded.
        int posPage = (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() / WeakImagesAdapter.size);

        if (top == 3) {
            if (MainActivity.mPos == 3) {
                loadData(posPage);
            }

        } else {
            loadData(posPage);
        }


    }


    @Override
    public void openRateDialog(ImgObj imgObj) {
        try {

            RateDialogFragment rateDialogFragment;
            // A positive vote opens the dialog in edit mode, otherwise as a new vote. Any
            // exception while showing it, such as a detached activity, is only printed.
            if (imgObj.getVote() > 0) {
                rateDialogFragment = RateDialogFragment.getInstance(imgObj, RateDialogFragment.TYPE_EDIT);
            } else {
                rateDialogFragment = RateDialogFragment.getInstance(imgObj, RateDialogFragment.TYPE_NEW);
            }
            // rated then redraws the whole adapter, since the changed item's position is not
            // looked up.
            rateDialogFragment.setRateListener(this);
            rateDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rated(ImgObj item) {

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Position chosen in the adapter, or -1 when none is pending a redraw.
     */
    private int mLastPosition = -1;
}
