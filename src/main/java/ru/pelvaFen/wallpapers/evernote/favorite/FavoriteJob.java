/*
 * Runs as an evernote job. It gathers the sids of the current user's liked rows and uploads them,
 * then pages through the server's favourites since the last successful sync and writes each one
 * into the local ImgObj table. On success it saves the start time as the new sync mark, reloads
 * LikeHelper and broadcasts a badge update. Any Retrofit error returns FAILURE without moving the
 * mark, so the next run asks for the same range again.
 */
package ru.pelvaFen.wallpapers.evernote.favorite;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import ru.pelvaFen.db.LikeHelper;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.HttpService;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.responses.ImagesRes;
import ru.pelvaFen.ui.fragments.MenuFragment;

/**
 * Syncs the user's liked pictures with the server: sends the local likes, then stores every
 * liked picture the server returns as an ImgObj row of the current user.
 */
public class FavoriteJob extends Job {

    public static final String TAG = "FavoriteJob";

    /**
     * Seconds since the epoch, stored as a string; absent until the first successful run.
     */
    static final String PREF_LAST_UPDATE = "favorite_last_update";
    /**
     * Page length expected from the server; a shorter page ends the loop.
     */
    static final int PAGE_SIZE = 100;

    /** Schedules one run, as soon as possible. */
    public static void start() {
        // Each call schedules a new request; startNow runs it as soon as JobManager can.
        new JobRequest.Builder(TAG).startNow().build().schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        Context context = getContext();
        PrefHelper prefHelper = new PrefHelper(context, "main");
        HttpService service = HttpHelper.getInstance().getHttpService();

        // Collected once, so the upload and every page request send the same list.
        String sids = likedSids();
        String lastUpdateTime = prefHelper.getString(PREF_LAST_UPDATE, null);
        // Taken before the requests, so nothing changed on the server meanwhile is skipped next time.
        String now = String.valueOf(System.currentTimeMillis() / 1000);

        try {
            // The reply is ignored; only a thrown RetrofitError stops the run.
            service.syncFavorites(RequestHelper.favoritSyncData(sids));

            String user = ImgObj.currentUser();
            // spn is the offset of the next page: 0, 100, 200 and so on.
            int spn = 0;
            while (true) {
                ImagesRes res = service.getFavorites(RequestHelper.getFavoritData(sids, lastUpdateTime, spn));
                ImgObj[] images = res != null ? res.getId() : null;
                // A null reply or a null array ends paging without failing the job.
                if (images == null) {
                    break;
                }
                for (ImgObj image : images) {
                    store(image, user);
                }
                spn += PAGE_SIZE;
                // Example: with max 230, pages start at 0, 100 and 200; after the third, spn is
                // 300, which is at least 230, and its 30 rows are fewer than 100, so the loop
                // stops.
                if (images.length < PAGE_SIZE || spn >= res.getMax()) {
                    break;
                }
            }
        } catch (RetrofitError e) {
            // Rows stored from earlier pages stay saved, but the sync mark is not advanced.
            return Result.FAILURE;
        }

        // Reached only when every request succeeded.
        prefHelper.saveString(PREF_LAST_UPDATE, now);
        // Runs after every row is saved; the broadcast then lets MenuFragment's receivers refresh
        // the badge.
        LikeHelper.load(context);
        context.sendBroadcast(new Intent(MenuFragment.ACTION_UPDATED_FAVORITE_BADGE));
        return Result.SUCCESS;
    }

    /** The sids of the current user's liked rows, comma-joined. */
    private static String likedSids() {
        List<String> sids = new ArrayList<>();
        for (ImgObj img : ImgObj.getFavoritesImages()) {
            if (!TextUtils.isEmpty(img.getSid())) {
                sids.add(img.getSid());
            }
        }
        // Returns an empty string when nothing is liked; rows with empty sids are skipped, so no
        // blank entries appear between commas.
        return TextUtils.join(",", sids);
    }

    /** Marks the user's row of that sid liked, making the row when there is none. */
    private static void store(ImgObj image, String user) {
        // Images without a sid are skipped, since the sid with the user picks the row.
        if (image == null || TextUtils.isEmpty(image.getSid())) {
            return;
        }
        ImgObj row = ImgObj.rowOf(image.getSid(), user);
        // getId is null for a row not yet saved, so crop and top are set only on new rows;
        // existing rows keep their values while the like count is always overwritten.
        if (row.getId() == null) {
            row.setCrop(image.getCrop());
            row.setTop(image.getTop());
        }
        row.setCountLikes(image.getCountLikes());
        row.setIs_liked(true);
        row.save();
    }
}
