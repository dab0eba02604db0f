/*
 * Asks the server whether a newer build of this app exists and, at most once per server version,
 * posts a notification whose tap opens the app's store page. execute sends the installed
 * versionCode, the package name, a fixed type and the market from ConfigHelper asynchronously. The
 * success callback compares the returned version with the installed one and with the last version
 * already announced, which is kept under "last_version" in the "main" preferences. It then stores
 * the new version before calling sendNotification. Failures are dropped silently, so nothing is
 * stored and the next execute checks again.
 */
package ru.pelvaFen.wallpapers.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.NotificationHelper;
import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.HttpService;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.ui.utils.IntentUtils;
import ru.pelvaFen.wallpapers.JobsId;
import ru.pelvaFen.wallpapers.auto.entities.NeedUpdate;

public class UpdateAppWallController {
    /**
     * The old-users controller uses the same id, so posting here replaces any notification from
     * that controller still showing, and the reverse.
     */
    public static final int NOTIFICATION_ID = 4;
    private final Context context;

    public UpdateAppWallController(Context context) {
        this.context = context;
    }

    private Context getBaseContext() {
        return context;
    }

    /**
     * Builds a notification whose tap fires the store intent for the given package, with the
     * parent activities declared for MainActivity placed before it in the task stack, then applies
     * the user's sound and vibration settings.
     */
    private void sendNotification(String msg, String app) {
        NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = IntentUtils.getIntentForOpenAppInMarket(app);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getBaseContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);


        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent with request code 122 take
        // this intent's extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(122, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(getBaseContext(), JobsId.UPDATE_APP_CHANNEL_ID);
        builder.setSmallIcon(NotificationHelper.getNotificationIcon(2))
                .setNumber(1)
                .setAutoCancel(true)
                .setSubText(msg);

        builder.setContentIntent(pendingIntent);
        if (SettingsHelper.isSoundNote(getBaseContext())) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(soundUri);
        } else {
            builder.setSound(null);
        }

        if (SettingsHelper.isVibroNote(getBaseContext())) {
            // The pattern waits 0 ms, vibrates 500 ms, then pauses 1000 ms.
            long[] pattern = {0, 500, 1_000};
            builder.setVibrate(pattern);
        } else {
            builder.setVibrate(null);
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The channel is set up before notify, so it is in place when the notification is posted.
        NotificationHelper.createAndApplyChannel(notificationManager, JobsId.UPDATE_APP_CHANNEL_ID, JobsId.UPDATE_APP_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }


    public void execute() {
        try {
            final PrefHelper prefHelper = new PrefHelper(getBaseContext(), "main");
            final String app = context.getPackageName();

            Map<String, Object> map = new HashMap<>();
            // If the package lookup throws, the outer catch swallows the exception and no request
            // is sent.
            PackageInfo pInfo = FonApplication.getInstance().getPackageManager().getPackageInfo(FonApplication.getInstance().getPackageName(), 0);
            final int ver = pInfo.versionCode;

            map.put("ver", ver);
            map.put("app", app);
            map.put("tip", "up");

            map.put("market", ConfigHelper.getMarket());

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(HttpHelper.BASE_URL)
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();

            HttpService.UpdateService updateService = restAdapter.create(HttpService.UpdateService.class);

            // The call returns at once and the callback runs later, outside this try block, so
            // exceptions thrown inside it are not caught here.
            updateService.getUpdate(map, new Callback<NeedUpdate>() {
                @Override
                public void success(NeedUpdate needUpdate, Response response) {
                    // A null body changes nothing, so the next run asks again.
                    if (needUpdate == null) {
                        return;
                    }
                    // Notify only once per newer server version
                    if (needUpdate.getName() != null && ver < needUpdate.getVer() && needUpdate.getVer() != prefHelper.getInt("last_version", -1)) {
                        prefHelper.saveInt("last_version", needUpdate.getVer());
                        // The store page opened is for the package name the server returned.
                        sendNotification(getBaseContext().getString(R.string.please_update_the_application), !needUpdate.getName().equals(app) ? needUpdate.getName() : app);
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } catch (Exception e) {
            // Only the synchronous setup is covered here, such as the package lookup and building
            // the adapter.
            e.printStackTrace();
        }
    }

}
