/*
 * Asks the server, at most once per day, whether this install counts as an old user, and if so
 * posts a notification about new wallpapers that opens the main screen. execute builds a request
 * with the package name, a fixed type and the user identifier. It sends the request asynchronously
 * through Retrofit, and the success callback stores today's date in the "main" preferences before
 * calling sendNotification. The date is stored only on a positive answer, so a negative answer or
 * a failed request lets the next execute ask again the same day.
 */
package ru.pelvaFen.wallpapers.old;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.NotificationHelper;
import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.HttpService;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.wallpapers.JobsId;
import ru.pelvaFen.wallpapers.auto.entities.NeedOld;

public class OldUsersAppWallController {

    /**
     * The update controller uses the same id, so posting here replaces any notification from that
     * controller still showing, and the reverse.
     */
    public static final int NOTIFICATION_ID = 4;
    private final Context context;

    public OldUsersAppWallController(Context context) {
        this.context = context;
    }

    private Context getBaseContext() {
        return context;
    }


    /**
     * Builds a notification whose tap opens MainActivity with its declared parent activities
     * stacked behind it, applies the user's sound and vibration settings, then posts it.
     */
    private void sendNotification(String msg) {
        NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(getBaseContext(), MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getBaseContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);


        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent with request code 122 take
        // this intent's extras instead of a second one being created.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(122, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(getBaseContext(), JobsId.OLD_APP_CHANNEL_ID);
        builder.setSmallIcon(NotificationHelper.getNotificationIcon(1))
                .setNumber(1)
                .setAutoCancel(true)
                .setSubText(msg);

        builder.setContentIntent(pendingIntent);

        // When sound or vibration is turned off it is set to null explicitly, so the builder
        // carries no sound or pattern.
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

        // Channel setup runs before notify, so the channel named by the builder is in place when
        // the notification is posted.
        NotificationHelper.createAndApplyChannel(notificationManager, JobsId.OLD_APP_CHANNEL_ID, JobsId.OLD_APP_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void execute() {
        try {
            // This date is reused inside the callback, so the saved day is the day the request
            // started, even if the response arrives after midnight.
            Date date = new Date();
            // This pattern gives a two-digit day and month and a four-digit year, so the default
            // "0-0-0" never matches and the first run always goes on to the request.
            final SimpleDateFormat nowDate = new SimpleDateFormat("dd-MM-yyyy");

            final PrefHelper prefHelper = new PrefHelper(getBaseContext(), "main");
            String oldDate = prefHelper.getString("oldUsersDate", "0-0-0");
            // Only ask the server once per day
            if (oldDate.equals(nowDate.format(date))) {

                return;
            }

            String packageName = context.getPackageName();

            Map<String, Object> map = new HashMap<>();
            map.put("app", packageName);
            map.put("tip", "old");
            map.put("user", FonApplication.getInstance().getIdentificator());


            // A new adapter is built on every call, and FULL logging writes request and response
            // headers and bodies.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(HttpHelper.BASE_URL)
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();

            HttpService.OldService oldService = restAdapter.create(HttpService.OldService.class);

            // The call returns at once and the callback runs later, outside this try block, so
            // exceptions thrown inside it are not caught here.
            oldService.getOld(map, new Callback<NeedOld>() {
                @Override
                public void success(NeedOld needOld, Response response) {
                    // A null body saves nothing, so the check repeats on the next call.
                    if (needOld == null) {
                        return;
                    }
                    if (needOld.getOld()) {
                        prefHelper.saveString("oldUsersDate", nowDate.format(date));
                        sendNotification(getBaseContext().getString(R.string.new_wallpapers_in_application));

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });

        } catch (Exception e) {
            // Only the synchronous setup is covered here, such as reading preferences and building
            // the adapter.
            e.printStackTrace();
        }
    }
}
