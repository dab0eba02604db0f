/*
 * Checks the server for the best wallpaper of the week and, when the feature is enabled and the id
 * is new, downloads the image, saves it as a JPEG and posts a notification that opens it. execute
 * drives the whole path: a blocking Retrofit call on the calling thread, the enabled and last-id
 * checks in BestWallpaperWeekHelper, downloadFile for the fetch and save, then sendNotification.
 * sendNotification passes the image to the preview screen through static fields on
 * ImageGridFragment and PreviewImageActivity as well as through intent extras. The last id is
 * stored only after a successful download, so a failed attempt is retried on the next call.
 */
package ru.pelvaFen.wallpapers.bestweek;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import retrofit.RestAdapter;

import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.NotificationHelper;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.HttpService;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.fragments.ImageGridFragment;
import ru.pelvaFen.wallpapers.JobsId;
import ru.pelvaFen.wallpapers.auto.entities.BestImgRes;

public class BestWeekWallController {

    public static final String TAG = "BestWallpaper";
    /**
     * Fixed id, so each new best-of-week notification replaces the previous one instead of
     * stacking.
     */
    public static final int NOTIFICATION_ID = 3;

    private final Context context;

    public BestWeekWallController(Context context) {

        this.context = context;
    }

    /**
     * Loads the image for the given id from the fixed URL template through Picasso, blocking until
     * done, then writes it to fileOutput as a JPEG at quality 100. Returns null only when the load
     * itself throws; if loading succeeds but writing fails, the IOException is printed and the
     * loaded bitmap is still returned.
     */
    private Bitmap downloadFile(String sid, File fileOutput)  {

        Bitmap bitmap = null;
        try {
            bitmap = Picasso.with(getBaseContext())
                    .load(String.format("https://i.images.example/450/%s.jpg", sid)).get();

            FileOutputStream out = new FileOutputStream(fileOutput);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }



        return bitmap;
    }

    private Context getBaseContext() {

        return context;
    }

    /**
     * Builds and posts a notification with the downloaded bitmap as its big picture. Tapping it
     * opens MainActivity at position 0 of a one-item set, and the same image is placed in
     * PreviewImageActivity.mItems as page 0, position 0, so the preview screen can find it through
     * that static map.
     */
    private void sendNotification(ImgObj sid, String contentText, Bitmap bitmap) {

        ImageGridFragment.isBestWallpaper = true;
        final NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent intent = new Intent(getBaseContext(), MainActivity.class);

        final int page = 0;
        final int position = 0;
        intent.putExtra("position", position);
        intent.putExtra("max", 1);

        HashMap<Integer, HashMap<Integer, ImgObj>> mItems = new HashMap<>();
        HashMap<Integer, ImgObj> itemsPage = new HashMap<>();
        itemsPage.put(position, sid);
        mItems.put(page, itemsPage);

        intent.putExtra("sid", sid);

        PreviewImageActivity.mItems = mItems;

        final PendingIntent pendingIntent;

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getBaseContext());
        stackBuilder.addParentStack(PreviewImageActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);

        int flag;
        // FLAG_IMMUTABLE only exists from API 23, so older versions get just FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // With a constant request code and FLAG_UPDATE_CURRENT, a later notification updates the
        // extras of the existing PendingIntent instead of creating a second one.
        pendingIntent = stackBuilder.getPendingIntent(101, flag);

        Bitmap imgIcon = BitmapFactory.decodeResource(getBaseContext().getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder nb = NotificationHelper.createNotificationBuilder(getBaseContext(), JobsId.BEST_WEEK_WALL_CHANNEL_ID)
                .setSmallIcon(NotificationHelper.getNotificationIcon(1))
                .setLargeIcon(imgIcon)
                .setNumber(1)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setContentTitle(getBaseContext().getString(R.string.title_best_picture_of_week));
        nb.setContentIntent(pendingIntent);
        nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Notification n = nb.build();
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationHelper.createAndApplyChannel(mNotificationManager, JobsId.BEST_WEEK_WALL_CHANNEL_ID, getBaseContext().getString(R.string.title_best_picture_of_week));

        mNotificationManager.notify(NOTIFICATION_ID, n);
    }

    public void execute() {

        BestImgRes bestImgRes;
        try {
            final RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(HttpHelper.BASE_URL)
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();

            // the request is made synchronously on the calling thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            bestImgRes = restAdapter
                    .create(HttpService.BestImageService.class)
                    .bestWeekPicture(ConfigHelper.getAppRequest());
        } catch (Exception e) {
            // Any failure in building the adapter or in the request ends the call silently, with
            // nothing posted.
            return;
        }

        // A null response, a missing inner object or an empty id all stop here, before any
        // directory or file is created.
        if (bestImgRes == null || bestImgRes.getId() == null || TextUtils.isEmpty(bestImgRes.getId().getId())) {
            return;
        }

        final String bestWallpaperId = bestImgRes.getId().getId();

        BestWallpaperWeekHelper weekHelper = new BestWallpaperWeekHelper(context);
        boolean isEnabled = weekHelper.isEnabled(context);

        // Proceeds only when the feature is enabled and the id differs from the one stored last
        // time, so the same weekly picture is announced once.
        if (!weekHelper.isLastID(context, bestWallpaperId) && isEnabled) {

            String wallpaperDirBest = PathHelper.getBestWeekImageDir(getBaseContext());

            File fileDir = new File(wallpaperDirBest);

            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            ImgObj img = new ImgObj();
            img.setId(bestWallpaperId);
            img.setCountLikes(bestImgRes.getId().getLikes());
            img.setVote(bestImgRes.getId().getVote());

            // The file is named after the wallpaper id, so downloading the same id again
            // overwrites the same file.
            File src = new File(fileDir, bestWallpaperId + ".jpg");
            src.getParentFile().mkdirs();

            Bitmap bitmap = downloadFile(bestWallpaperId, src);

            if (bitmap != null) {

                sendNotification(img, "asd", bitmap);

                // Stored only after a non-null bitmap, so a failed download keeps the old id and
                // the next execute tries again.
                weekHelper.setLastID(context, bestWallpaperId);
            }
        }


    }
}
